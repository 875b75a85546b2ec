/*
 * Binds one chapter row in the book detail list: it shows the chapter title, and a tap opens
 * ReadActivity for the fragment's book at the chapter number taken from the item's chapter index.
 * The fragment given to the constructor supplies both the book passed to the reader and the
 * disposal binding for the click stream.
 */
package com.mivetec.newspreader.binder.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.detail.BookDetailListBean;
import com.mivetec.newspreader.module.detail.BookDetailFragment;
import com.mivetec.newspreader.module.read.ReadActivity;
import com.mivetec.newspreader.util.StringUtils;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class BookDetailChapterBinder extends ItemViewBinder<BookDetailListBean, BookDetailChapterBinder.ViewHolder> {

    /**
     * Set once by the constructor and read on every bind and on every click.
     */
    BookDetailFragment fragment;

    public BookDetailChapterBinder(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected BookDetailChapterBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_detail_chapter_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BookDetailListBean item) {
        holder.itemTitle.setText(item.getChapter_title());
        // 处理点击事件
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .as(fragment.bindAutoDispose())
                .subscribe(o -> {
                    // The chapter index goes through StringUtils.screeningNumber before it is
                    // passed as the start chapter. throttleFirst lets one tap through and drops
                    // the rest for one second: taps at 0 ms, 400 ms and 1200 ms open the reader at
                    // 0 ms and 1200 ms.
                    ReadActivity.launch(fragment.getCollBookBean(), false , StringUtils.screeningNumber(item.getChapter_index()));
                });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            // The layout reuses the id item_title_type1 for the chapter title.
            itemTitle = itemView.findViewById(R.id.item_title_type1);
        }
    }


}
