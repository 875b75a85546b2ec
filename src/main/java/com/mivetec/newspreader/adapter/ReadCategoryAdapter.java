/*
 * Lists TxtChapter entries for the chapter catalogue, marking the selected chapter in blue and
 * showing a price only for paid chapters. It also serves the fast-scroll RecyclerView: every row
 * reports the same fixed height, and each section label is the row's 1-based position.
 */
package com.mivetec.newspreader.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.widget.page.TxtChapter;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class ReadCategoryAdapter extends BaseQuickAdapter<TxtChapter, BaseViewHolder> implements FastScrollRecyclerView.SectionedAdapter, FastScrollRecyclerView.MeasurableAdapter {

    public ReadCategoryAdapter(List<TxtChapter> data) {
        super(R.layout.item_category, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TxtChapter item) {
        TextView tvCategory = helper.getView(R.id.category_tv_chapter);
        TextView tvPrice = helper.getView(R.id.category_tv_chapter_price);


        // The price text is always set; INVISIBLE on free chapters keeps the space it takes, so
        // titles stay aligned across rows.
        tvPrice.setText(item.getCoin());

        if(item.getIsPay()){
            tvPrice.setVisibility(View.VISIBLE);
        }else {
            tvPrice.setVisibility(View.INVISIBLE);
        }

        // The selected state and the text color both follow isSelect, so the current chapter is
        // marked both ways.
        tvCategory.setSelected(item.isSelect());
        tvCategory.setText(item.getTitle());

        if (item.isSelect()) {
            tvCategory.setTextColor(ContextCompat.getColor(mContext, R.color.Blue));
        } else {
            tvCategory.setTextColor(ContextCompat.getColor(mContext, R.color.read_chapterList_text));
        }
    }

    @Override
    public int getViewTypeHeight(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int i) {
        // Every view type reports the readChapterItemSize height, which lets the fast scroller
        // work out offsets without measuring rows.
        return recyclerView.getResources().getDimensionPixelSize(R.dimen.readChapterItemSize);
    }

    @Override
    public String getSectionName(int i) {
        // Labels are 1-based: position 0 shows "1", position 9 shows "10".
        return String.valueOf(i + 1);
    }
}
