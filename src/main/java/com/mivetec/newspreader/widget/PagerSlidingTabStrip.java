/*
 * A horizontally scrolling tab strip for a ViewPager. setViewPager checks for an adapter,
 * registers a PageListener and builds one TextView per page, with child i standing for page i.
 * While the pager scrolls, the listener writes currentPosition and currentPositionOffset, which
 * onDraw reads to slide the indicator, and scrolls the strip to keep the active tab in view.
 * Selection writes selectedPosition, which updateTabStyles reads to colour the tab text. Style
 * setters called before setViewPager only store values until the tabs exist; per-tab setters
 * restyle the tabs, while draw-only setters just redraw.
 */
package com.mivetec.newspreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 描述：ViewPager 的标签栏。标签文字取自适配器的 getPageTitle，点击标签切换页面；
 * 选中标签下方画指示条并用选中文字颜色，页面滑动时指示条随之移动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager pager;
    private int tabCount;
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;

    private boolean shouldExpand = false;
    private int indicatorColor = 0xFF2196F3;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int scrollOffset;
    private int textSize;
    private int textColor = 0xFF000000;
    private int selectedTextColor = 0xFF2196F3;
    private int tabBackgroundResId = 0;
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab container to at least the strip's width, so weighted tabs can share
        // the full width when shouldExpand is on.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the indicator, underline and dividers are drawn
        // there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(16);
        // How far to the left of the target tab the scroll stops, so part of the previous tab
        // stays visible.
        scrollOffset = dp(52);
        // Kept in pixels and applied with COMPLEX_UNIT_PX, so setTextSize also expects pixels.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(dp(1));
    }

    /**
     * The result is truncated: 3 dp at density 1.5 gives 4.5, stored as 4 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 绑定 ViewPager（须已设置适配器）并按页面标题生成标签
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The field is assigned before this check, so after a throw it still refers to the
        // rejected pager.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Each call adds another listener, and listeners from earlier calls stay registered.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // The count is read only here, so adapter changes after binding don't reach the strip.
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title becomes an empty tab, which keeps tab indices aligned with page
            // indices.
            addTab(i, title == null ? "" : title.toString());
        }
        // Starts the indicator and the highlighted text on the page already showing rather than on
        // page 0.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        // Only changes the page; the new highlight arrives through onPageSelected.
        tab.setOnClickListener(v -> pager.setCurrentItem(position));
        tabsContainer.addView(tab, position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // With shouldExpand, each tab takes width 0 and weight 1, so tabs share the width
            // equally; otherwise each tab is as wide as its text.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
        invalidate();
    }

    /**
     * Example: child left 400 and offset 60 at density 2 (scrollOffset 104) gives 356. At position
     * 0 with offset 0 the margin is not subtracted, so the strip stays at the first tab's left
     * edge.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) return;
        View child = tabsContainer.getChildAt(position);
        if (child == null) return;
        int newScrollX = child.getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // Skips repeated scrollTo calls during a steady stream of onPageScrolled events; it tracks
        // only scrolls made here.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Preview mode and an unbound strip have no tabs to index.
        if (isInEditMode() || tabCount == 0) return;
        final int height = getHeight();

        // 指示条：在当前标签与下一个标签之间按滑动偏移插值
        rectPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: offset 0.25, current tab 0–100, next tab 100–260 gives an indicator from 25 to
        // 140. The last tab has no next tab, so it is skipped.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // 底线
        rectPaint.setColor(underlineColor);
        // Uses the container width, which can exceed the visible width, so the line runs under
        // every tab while scrolling.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // 分割线
        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the swipe, and offset runs from 0 to 1 toward
            // position + 1.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Converts the page fraction into pixels of this tab's width, so the strip scrolls
                // in step with the indicator.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the swipe settles, snaps to the resting page with no partial offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Can fire before the scroll finishes, so the text colour may change before the
            // indicator arrives.
            selectedPosition = position;
            updateTabStyles();
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        // The colours and heights below are read only in onDraw, so a redraw is enough; the text
        // setters further down change tab views and restyle them.
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * Takes pixels, not dp.
     */
    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    /**
     * 标签背景资源，0 为无背景
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
