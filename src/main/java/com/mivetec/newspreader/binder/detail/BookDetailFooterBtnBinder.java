/*
 * Binds the footer button row of the detail list, choosing the button text from the item's
 * category type. Only the chapter case attaches a click handler, which opens ChapterListActivity
 * for the item's book. The holder keeps that handler's Disposable so a recycled row drops it
 * before it is bound again.
 */
package com.mivetec.newspreader.binder.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.detail.BookDetailListBean;
import com.mivetec.newspreader.module.detail.chapters.ChapterListActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class BookDetailFooterBtnBinder extends ItemViewBinder<BookDetailListBean, BookDetailFooterBtnBinder.ViewHolder> {

    @NonNull
    @Override
    protected BookDetailFooterBtnBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_detail_footer_btn, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BookDetailListBean item) {
        // Category types other than 72 and 71 leave the button text as the layout or an earlier
        // bind set it. The click handler of an earlier bind is dropped first.
        if (holder.clickDisposable != null) {
            holder.clickDisposable.dispose();
        }
        // Because the old handler was disposed above, only a chapter footer ends this bind with a
        // live click handler.
        switch (item.getCategoryType()) {
            // The recommend footer gets its text here but no click handler in this binder.
            case BookDetailListBean.TYPE_BUTTON_RECOMMEND:
                holder.itemBtn.setText(holder.itemView.getContext().getString(R.string.button_changeAnother));
                break;
            case BookDetailListBean.TYPE_BUTTON_CHAPTER:
                holder.itemBtn.setText(holder.itemView.getContext().getString(R.string.button_allChapter));

                // 处理点击事件
                holder.clickDisposable = RxView.clicks(holder.itemBtn)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // The lambda captures this bind's item, so a tap opens the
                                // chapters of the book the row showed when it was bound.
                                ChapterListActivity.launch(item.getBookdetail());
                            }
                        });
                break;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button itemBtn;
        /**
         * Null until the first chapter-type bind; after that it holds the most recent click
         * subscription for this view.
         */
        Disposable clickDisposable;
        public ViewHolder(View itemView) {
            super(itemView);
            itemBtn = itemView.findViewById(R.id.item_btn);
        }
    }
}
