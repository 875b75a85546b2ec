/*
 * Lays out a row whose first child fills the row and whose later children sit to its right, off
 * screen. The row scrolls its own content left to reveal them: scrollX runs from 0 (closed) to the
 * summed menu width (fully open). The nested touch listener, attached to the RecyclerView, decides
 * on down and move whether to take a gesture. It drags the touched row with dragBy and, on
 * release, settles the row open or closed by fling speed or by the halfway point. It remembers the
 * one open row so that the next touch closes it, and open and close animate through a Scroller
 * advanced in computeScroll.
 */
package com.mivetec.newspreader.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 描述：左滑露出菜单的列表项。第一个子 View 是主内容，宽度与本布局相同；其后的子 View 是菜单，
 * 依次排在主内容右侧。左滑打开、右滑或点击别处收起。由 OnSwipeItemTouchListener 在 RecyclerView 上驱动。
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Drives the open and close animations and is advanced frame by frame in computeScroll.
     */
    private final Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    /**
     * Sums the measured widths and horizontal margins of visible children after the first; for
     * example two 60px buttons give 120. It is only valid after measuring.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        return width;
    }

    /**
     * Any scroll past 0 counts as open, including a row left part way by a drag.
     */
    boolean isOpen() {
        return getScrollX() > 0;
    }

    void open() {
        smoothScrollTo(menuWidth());
    }

    void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Aborting first makes the new scroll start from the current position rather than from the
        // end of a running animation.
        scroller.abortAnimation();
        // Runs for 250ms; the distance is negative when closing.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        // The redraw calls computeScroll, which keeps the animation stepping.
        postInvalidateOnAnimation();
    }

    private void dragBy(int dx) {
        // Clamps the scroll to 0..menuWidth; with a 120px menu, scroll 100 and dx 40 give 120.
        int x = Math.max(0, Math.min(menuWidth(), getScrollX() + dx));
        scrollTo(x, 0);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation has finished, which ends the redraw
        // loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View main = getChildAt(0);
        // The main child is measured against the parent's spec, so it alone sets the row's size.
        measureChildWithMargins(main, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams mainLp = (MarginLayoutParams) main.getLayoutParams();
        int width = resolveSize(main.getMeasuredWidth() + mainLp.leftMargin + mainLp.rightMargin
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(main.getMeasuredHeight() + mainLp.topMargin + mainLp.bottomMargin
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Menu children get exactly the row's inner height, so they fill the row vertically.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // The width spec ignores the row width, so a fixed or wrap_content menu width doesn't
            // shrink to fit.
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0, lp.width);
            child.measure(childWidthSpec, menuHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right, starting inside the padding; only the main child gets
        // its top margin, because menus were measured to the full inner height.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            int childTop = top + (i == 0 ? lp.topMargin : 0);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            // The next child starts after this one's right margin, so the menus begin beyond the
            // main child's right edge.
            left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
        }
        // If the menus shrank, for example a button was hidden, the scroll is clamped so no gap
        // shows past them.
        if (getScrollX() > menuWidth()) {
            scrollTo(menuWidth(), 0);
        }
    }

    /**
     * Measure and layout cast every child's params to MarginLayoutParams, so all four overrides
     * produce or require that type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed.
        scroller.abortAnimation();
        // Resetting the scroll makes isOpen() false, which the listener checks on the next down.
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    /**
     * 挂在 RecyclerView 上：横向拖动列表项时接管触摸，开合其菜单；按下别处时先收起已打开的项
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Minimum horizontal travel before a move counts as a swipe.
         */
        private final int touchSlop;
        private final int minFlingVelocity;
        /**
         * touchItem is the row under the latest down, if it is a SwipeItemLayout; openItem is the
         * one row last settled open.
         */
        private SwipeItemLayout touchItem;
        private SwipeItemLayout openItem;
        private VelocityTracker velocityTracker;
        private float downX, downY, lastX;
        private boolean dragging;
        /**
         * Set when the gesture was taken only to close a row; the rest of that gesture is consumed
         * and ignored.
         */
        private boolean swallow;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event, including the down, is added so the velocity covers the whole gesture;
            // the tracker is created lazily and recycled on up or cancel.
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    swallow = false;
                    if (openItem != null && !openItem.isOpen()) {
                        // e.g. the open row was recycled, which closed it
                        openItem = null;
                    }
                    // findChildViewUnder returns the RecyclerView's direct child, so only rows
                    // whose root view is a SwipeItemLayout can swipe.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (openItem != null && openItem != touchItem) {
                        // A touch elsewhere only closes the open row.
                        openItem.close();
                        openItem = null;
                        swallow = true;
                        // Returning true on the down sends the rest of the gesture to
                        // onTouchEvent, where swallow drops it.
                        return true;
                    }
                    // The content's visible width is width minus scrollX; with a 1080px row
                    // scrolled 200px, touches left of 880 hit the content, and touches from 880 on
                    // reach the menu and are passed through.
                    if (openItem != null && touchItem != null
                            && e.getX() - touchItem.getLeft() < touchItem.getWidth() - touchItem.getScrollX()) {
                        // A touch on the open row's content closes it; its menu stays clickable.
                        touchItem.close();
                        openItem = null;
                        swallow = true;
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Without a swipe row the move is left to the RecyclerView.
                    if (touchItem == null) return false;
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // The move must pass the slop and be more horizontal than vertical; for
                    // example dx 30, dy 10 with slop 24 starts a drag, while mostly vertical moves
                    // stay with the list.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // Resetting lastX here makes the drag start from this point instead of
                        // jumping by the slop distance.
                        lastX = e.getX();
                        // Keeps the RecyclerView's parent from taking the rest of the horizontal
                        // gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    recycleVelocity();
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            trackVelocity(e);
            // A gesture that only closed a row does nothing further; its velocity tracker is still
            // released at the end.
            if (swallow) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    recycleVelocity();
                }
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging && touchItem != null) {
                        // A finger moving left gives a positive delta that opens the row; for
                        // example lastX 500 and x 480 give dragBy(20).
                        touchItem.dragBy((int) (lastX - e.getX()));
                        lastX = e.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && touchItem != null) {
                        // Velocity in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vx = velocityTracker.getXVelocity();
                        boolean open;
                        // A fling decides by direction, with a leftward fling (negative vx)
                        // opening; otherwise the row opens if it is past half the menu, for
                        // example scroll 70 with a 120px menu.
                        if (Math.abs(vx) > minFlingVelocity) {
                            open = vx < 0;
                        } else {
                            open = touchItem.getScrollX() > touchItem.menuWidth() / 2;
                        }
                        if (open) {
                            touchItem.open();
                            openItem = touchItem;
                        } else {
                            touchItem.close();
                            openItem = null;
                        }
                    }
                    // Cleared for every gesture end, including a tap that never dragged.
                    dragging = false;
                    recycleVelocity();
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void trackVelocity(MotionEvent e) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
        }

        private void recycleVelocity() {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }
}
