/*
 * In horizontal orientation, gives every child the same width, an equal share of the list's inner
 * width. checkLayoutParams rejects params of any other width, and generateLayoutParams replaces
 * them with the computed width.
 */
package com.mivetec.newspreader.widget.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 描述：横向列表的布局管理器。子项宽度按列表宽度分配，一屏显示 VISIBLE_ITEMS 个子项，
 * 最右边露出半个，提示还能横向滑动。竖向时与 LinearLayoutManager 相同。
 */
public class HalfItemLinearLayoutManager extends LinearLayoutManager {

    private static final float VISIBLE_ITEMS = 3.5f;

    public HalfItemLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * RecyclerView 取出每个子项时都会检查；宽度不符时经 generateLayoutParams 改成 itemWidth
     */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return super.checkLayoutParams(lp) && (itemWidth() <= 0 || lp.width == itemWidth());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        RecyclerView.LayoutParams params = super.generateLayoutParams(lp);
        if (itemWidth() > 0) {
            params.width = itemWidth();
        }
        return params;
    }

    private int itemWidth() {
        // Vertical orientation, or a list not yet sized, returns 0, which turns both overrides
        // into plain LinearLayoutManager behaviour.
        if (getOrientation() != HORIZONTAL) return 0;
        int space = getWidth() - getPaddingLeft() - getPaddingRight();
        // For example, an inner width of 1000 gives round(285.7) = 286 per item.
        return space <= 0 ? 0 : Math.round(space / VISIBLE_ITEMS);
    }
}
