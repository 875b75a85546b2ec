/*
 * Shows one row of a book's chapter list: the chapter title, plus a coin price that is visible
 * only when the chapter's pay flag is "1". Tapping the row opens the reader for the fragment's
 * book, at the chapter number that StringUtils.screeningNumber derives from the item's chapter
 * index. The fragment passed to the constructor supplies that book and also the auto-dispose scope
 * for the click subscription. Each view holder keeps its subscription so the next bind can replace
 * it.
 */
package com.mivetec.newspreader.binder.detail.chapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.module.detail.chapters.ChapterListFragment;
import com.mivetec.newspreader.module.read.ReadActivity;
import com.mivetec.newspreader.util.StringUtils;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class ChapterListBinder extends ItemViewBinder<ChaptersBean.IndexListBean, ChapterListBinder.ViewHolder> {

    /**
     * Kept for the binder's lifetime; the reader opens the fragment's book, not a book taken from
     * the row item.
     */
    ChapterListFragment fragment;

    public ChapterListBinder(ChapterListFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_chapter, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
                                    @NonNull ChaptersBean.IndexListBean item) {
        holder.itemName.setText(item.getChapter_title());
        holder.itemPrice.setText(item.getChapter_coin());
        // INVISIBLE rather than GONE keeps the price's space in the layout, so rows line up
        // whether or not the chapter is paid. Both branches set the visibility because a recycled
        // holder still carries the value from its previous row.
        if (item.getIspayChapter().equals("1")){
            holder.itemPrice.setVisibility(View.VISIBLE);
        }else {
            holder.itemPrice.setVisibility(View.INVISIBLE);
        }
        // Taps within one second of the first are dropped. The subscription ends when the holder is
        // bound again, or with the fragment's auto-dispose scope.
        if (holder.clickDisposable != null) {
            holder.clickDisposable.dispose();
        }
        holder.clickDisposable = RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .as(fragment.bindAutoDispose())
                .subscribe(aVoid ->
                        ReadActivity.launch(fragment.getCollBookBean(), false, StringUtils.screeningNumber(item.getChapter_index())));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemName;
        TextView itemPrice;
        /**
         * Subscription from the latest bind, kept so the next bind can dispose it before
         * subscribing again.
         */
        Disposable clickDisposable;

        public ViewHolder(View v) {
            super(v);
            itemName = v.findViewById(R.id.item_chapter);
            itemPrice = v.findViewById(R.id.item_chapter_price);
        }
    }

}
