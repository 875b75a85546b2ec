/*
 * Shows one of two page-sized bitmaps and animates a turn between them. Touches start a turn
 * through startTurn, which asks the TouchListener and then the PageLoader; the loader draws the
 * target page. On release, animateTo runs mOffset either back to 0 or out to a full width.
 * onTurnEnd then either swaps the bitmaps or tells the loader and listener that the turn was
 * cancelled. onDraw places both bitmaps from mOffset according to the PageMode. The bitmaps exist
 * only between onSizeChanged and onDetachedFromWindow, so drawing and touches do nothing outside
 * that span.
 */
package com.mivetec.newspreader.widget.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The reader's page: shows the bitmap its PageLoader draws, turns pages by tap or drag with the
 * chosen PageMode animation, and reports taps in the centre zone to its TouchListener.
 */
public class PageView extends View {

    /**
     * The direction values follow the drag: DIR_NEXT is a leftward drag with a negative mOffset,
     * DIR_PRE a rightward drag with a positive one.
     */
    private static final int DIR_NONE = 0;
    private static final int DIR_NEXT = 1;
    private static final int DIR_PRE = -1;
    /**
     * Milliseconds for a turn across the full width; shorter distances get proportionally less
     * time.
     */
    private static final int ANIM_DURATION = 300;

    private int mViewWidth;
    private int mViewHeight;
    /**
     * mStartX and mStartY hold the touch-down point, which is used for the slop test and as the
     * zero of the drag offset.
     */
    private int mStartX;
    private int mStartY;
    private boolean isMove = false;
    /**
     * Set at each touch-down; when the listener's onTouch returns false, the move and release of
     * that gesture are ignored.
     */
    private boolean canTouch = true;
    /**
     * The same distance decides when a touch becomes a drag and whether a released drag counts as
     * cancelled.
     */
    private final int mTouchSlop;
    private final RectF mCenterRect = new RectF();

    private PageMode mPageMode = PageMode.COVER;
    private Bitmap mCurBitmap;
    private Bitmap mNextBitmap;
    private int mDirection = DIR_NONE;
    /**
     * Horizontal shift of the moving page in pixels: within [-width, 0] for a next turn and [0,
     * width] for a previous one.
     */
    private float mOffset;
    private boolean isCancel = false;
    /**
     * True from animateTo until onTurnEnd, so a turn can end only once.
     */
    private boolean isRunning = false;
    private ValueAnimator mAnimator;
    /**
     * Dark on the left fading to transparent; it is drawn 30 px wide to the right of the moving
     * page edge.
     */
    private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0x66000000, 0x00000000});

    private TouchListener mTouchListener;
    private PageLoader mPageLoader;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The page loader of this view, made on the first call. No book is ever local, so every
     * book gets the network loader.
     */
    public PageLoader getPageLoader(boolean isLocal) {
        if (mPageLoader == null) {
            mPageLoader = new NetPageLoader(this);
            // If the size is not known yet, onSizeChanged calls prepareDisplay later.
            if (mViewWidth > 0 && mViewHeight > 0) {
                mPageLoader.prepareDisplay(mViewWidth, mViewHeight);
            }
        }
        return mPageLoader;
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public void setPageMode(PageMode pageMode) {
        mPageMode = pageMode;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isPrepare() {
        return mCurBitmap != null;
    }

    /**
     * Draws the loader's current page as the shown page.
     */
    void drawCurPage() {
        if (!isPrepare() || mPageLoader == null) return;
        mPageLoader.drawPage(mCurBitmap);
        invalidate();
    }

    /**
     * Draws the loader's current page as the page a turn is heading to.
     */
    void drawNextPage() {
        if (!isPrepare() || mPageLoader == null) return;
        mPageLoader.drawPage(mNextBitmap);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the previous bitmaps and dimensions.
        if (w <= 0 || h <= 0) return;
        mViewWidth = w;
        mViewHeight = h;
        mCurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        // The centre zone is the middle third on both axes; for a 1080x1920 view it spans x
        // 360–720 and y 640–1280.
        mCenterRect.set(w / 3f, h / 3f, w * 2 / 3f, h * 2 / 3f);
        if (mPageLoader != null) {
            mPageLoader.prepareDisplay(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even before the view is ready, so the gesture is never handed to a
        // parent.
        if (!isPrepare() || mPageLoader == null) return true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ValueAnimator.end calls onAnimationEnd, so a running turn finishes through
                // onTurnEnd before the new gesture starts.
                if (isRunning) mAnimator.end();
                mStartX = x;
                mStartY = y;
                isMove = false;
                mDirection = DIR_NONE;
                canTouch = mTouchListener == null || mTouchListener.onTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canTouch) break;
                if (!isMove && (Math.abs(x - mStartX) > mTouchSlop || Math.abs(y - mStartY) > mTouchSlop)) {
                    isMove = true;
                    // A leftward drag turns forward and a rightward drag turns back; a purely
                    // vertical drag starts no turn, leaving the gesture inert.
                    if (x != mStartX) startTurn(x < mStartX);
                }
                if (isMove && mDirection != DIR_NONE) {
                    // With a width of 1080, a forward drag from 900 to 500 gives an offset of
                    // -400; dragging back past the start clamps it to 0.
                    mOffset = mDirection == DIR_NEXT ? Math.max(-mViewWidth, Math.min(0, x - mStartX))
                            : Math.min(mViewWidth, Math.max(0, x - mStartX));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!canTouch) break;
                if (!isMove) {
                    // A cancelled tap neither opens the menu nor turns the page.
                    if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) break;
                    if (mCenterRect.contains(x, y)) {
                        if (mTouchListener != null) mTouchListener.center();
                        break;
                    }
                    // A tap in the right half turns forward and one in the left half turns back; x
                    // = 540 on a width of 1080 counts as right.
                    if (startTurn(x >= mViewWidth / 2)) {
                        isCancel = false;
                        mOffset = 0;
                        animateTo(mDirection == DIR_NEXT ? -mViewWidth : mViewWidth);
                    }
                } else if (mDirection != DIR_NONE) {
                    // The turn is cancelled unless the page moved at least the slop toward its
                    // destination; with a slop of 24, an offset of -10 cancels and animates back
                    // to 0.
                    isCancel = mDirection == DIR_NEXT ? mOffset > -mTouchSlop : mOffset < mTouchSlop;
                    animateTo(isCancel ? 0 : (mDirection == DIR_NEXT ? -mViewWidth : mViewWidth));
                }
                break;
        }
        return true;
    }

    /**
     * Asks the listener and the loader for a turn; the loader draws the target page.
     */
    private boolean startTurn(boolean next) {
        // Short-circuit evaluation means the loader is not asked when the listener refuses.
        boolean allowed = next
                ? (mTouchListener == null || mTouchListener.nextPage()) && mPageLoader.next()
                : (mTouchListener == null || mTouchListener.prePage()) && mPageLoader.prev();
        // A refused turn leaves DIR_NONE, so later moves skip the offset update and the release
        // animates nothing.
        mDirection = allowed ? (next ? DIR_NEXT : DIR_PRE) : DIR_NONE;
        return allowed;
    }

    private void animateTo(float target) {
        if (mPageMode == PageMode.NONE) {
            // isRunning is set so that the guard in onTurnEnd lets this immediate finish through.
            isRunning = true;
            onTurnEnd();
            return;
        }
        isRunning = true;
        // Duration scales with the remaining distance and has a floor of 100 ms: -540 to -1080 on
        // a width of 1080 takes 150 ms, and a cancel from -10 takes 100 ms.
        int duration = (int) Math.max(100, ANIM_DURATION * Math.abs(target - mOffset) / mViewWidth);
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(animation -> {
            mOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onTurnEnd();
            }
        });
        mAnimator.start();
    }

    private void onTurnEnd() {
        if (!isRunning) return;
        isRunning = false;
        if (mDirection != DIR_NONE) {
            // On cancel the bitmaps stay as they are, and the loader is told to go back to its
            // previous page.
            if (isCancel) {
                mPageLoader.pageCancel();
                if (mTouchListener != null) mTouchListener.cancel();
            } else {
                // The freshly drawn target becomes the shown page; the old buffer becomes the next
                // target.
                Bitmap temp = mCurBitmap;
                mCurBitmap = mNextBitmap;
                mNextBitmap = temp;
            }
        }
        mDirection = DIR_NONE;
        mOffset = 0;
        isCancel = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCurBitmap == null) return;
        if (mDirection == DIR_NONE || mPageMode == PageMode.NONE) {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
            return;
        }
        boolean next = mDirection == DIR_NEXT;
        if (mPageMode == PageMode.SLIDE) {
            canvas.drawBitmap(mCurBitmap, mOffset, 0, null);
            // Going forward, the next page sits just right of the current one: offset -400 on a
            // width of 1080 puts it at x 680.
            canvas.drawBitmap(mNextBitmap, next ? mOffset + mViewWidth : mOffset - mViewWidth, 0, null);
            return;
        }
        // COVER: the upper page slides over the lower one and casts a shadow on it
        float edge;
        if (next) {
            // Forward: the target lies still underneath and the current page slides left, so its
            // right edge casts the shadow.
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
            canvas.drawBitmap(mCurBitmap, mOffset, 0, null);
            edge = mOffset + mViewWidth;
        } else {
            // Backward: the target slides in from the left over the still current page, and its
            // right edge casts the shadow.
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
            canvas.drawBitmap(mNextBitmap, mOffset - mViewWidth, 0, null);
            edge = mOffset;
        }
        mShadow.setBounds((int) edge, 0, (int) edge + 30, mViewHeight);
        mShadow.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancel also calls onAnimationEnd, so onTurnEnd runs before the bitmaps are recycled.
        if (mAnimator != null) mAnimator.cancel();
        if (mCurBitmap != null) mCurBitmap.recycle();
        if (mNextBitmap != null) mNextBitmap.recycle();
        // With the bitmaps null, isPrepare returns false, so touches and draws are ignored until
        // the next size change.
        mCurBitmap = null;
        mNextBitmap = null;
    }

    /**
     * Each callback is optional, since a null listener allows touches and both turn directions.
     */
    public interface TouchListener {
        /** A touch began; false when it only closed a menu, then the rest of it is ignored. */
        boolean onTouch();

        /** A tap in the centre of the page. */
        void center();

        /** A started page turn was cancelled. */
        void cancel();

        /** Whether turning to the next page is allowed. */
        boolean nextPage();

        /** Whether turning to the previous page is allowed. */
        boolean prePage();
    }
}
