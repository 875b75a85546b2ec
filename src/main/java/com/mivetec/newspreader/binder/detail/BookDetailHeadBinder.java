/*
 * Binds a section header row: the title always comes from the item's headTitle, and the category
 * type picks what sits beside it. A chapter header shows the latest chapter title in blue text and
 * hides the button. A reward header shows a button that opens the reward list. A recommend header
 * shows only the title. Any other type leaves the side views as the layout or an earlier bind left
 * them.
 */
package com.mivetec.newspreader.binder.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.detail.BookDetailListBean;
import com.mivetec.newspreader.module.detail.reward.RewardListActivity;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class BookDetailHeadBinder extends ItemViewBinder<BookDetailListBean, BookDetailHeadBinder.ViewHolder> {

    @NonNull
    @Override
    protected BookDetailHeadBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_detail_head, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BookDetailListBean item) {
        holder.itemTitle.setText(item.getHeadTitle());

        // Each case sets the visibility of both side views, because a recycled holder may still
        // carry the state of a different header type.
        switch (item.getCategoryType()) {
            case BookDetailListBean.TYPE_HEAD_CHAPTER:
                holder.itemTv.setVisibility(View.VISIBLE);
                // GONE frees the button's space for the text, while the cases below use INVISIBLE,
                // which keeps the space reserved.
                holder.itemBtn.setVisibility(View.GONE);
                holder.itemTv.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.Blue));
                // getLastChapter() must be non-null for a chapter header.
                holder.itemTv.setText(item.getLastChapter().getChapter_title());
                break;
            case BookDetailListBean.TYPE_HEAD_REWARD:
                holder.itemBtn.setVisibility(View.VISIBLE);
                // The text stays laid out but unseen, so the button keeps its place in the row.
                holder.itemTv.setVisibility(View.INVISIBLE);
                holder.itemBtn.setBackgroundResource(R.drawable.press_forward);
                // 处理点击事件
                RxView.clicks(holder.itemBtn)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(o -> {
                            // The book id is turned into a String for the launch. A second tap
                            // within one second of an accepted tap is dropped.
                            RewardListActivity.launch(String.valueOf(item.getBookdetail().getBook_id()), item.getBookdetail().getBook_icon());
                        });

                break;
            // Both side views are INVISIBLE rather than GONE, so the title row keeps the same
            // layout as the other header types.
            case BookDetailListBean.TYPE_HEAD_RECOMMEND:
                holder.itemTv.setVisibility(View.INVISIBLE);
                holder.itemBtn.setVisibility(View.INVISIBLE);
                break;
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button itemBtn;
        public TextView itemTitle;
        public TextView itemTv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTitle = itemView.findViewById(R.id.item_title_type1);
            itemBtn = itemView.findViewById(R.id.item_btn);
            itemTv = itemView.findViewById(R.id.item_tv);
        }
    }

}
