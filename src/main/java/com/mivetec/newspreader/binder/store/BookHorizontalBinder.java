/*
 * Shows one book's name and cover image in a row inflated from item_store_type1_horizontal, and
 * opens that book's detail screen when the row is tapped. onCreateViewHolder inflates the layout,
 * and the ViewHolder looks up the two views once. onBindViewHolder then fills them from the bean
 * for each position and wires the click.
 */
package com.mivetec.newspreader.binder.store;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.BaseBookDetailBean;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.util.GlideFactory;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class BookHorizontalBinder extends ItemViewBinder<BaseBookDetailBean, BookHorizontalBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_store_type1_horizontal, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final BaseBookDetailBean item) {
        holder.item_tv_type1.setText(item.getBook_name());
        GlideFactory.loadBookCover(holder.itemView.getContext(), item.getBook_icon(), holder.item_img_type1);
        // Taps are throttled so only the first click in each one-second window opens the detail
        // screen, which keeps a quick double tap from launching it twice.
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        BookDetailActivity.launch(String.valueOf(item.getBook_id()));
                    }
                });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView item_img_type1;
        public TextView item_tv_type1;

        public ViewHolder(View itemView) {
            super(itemView);
            item_img_type1 = itemView.findViewById(R.id.item_img_type1);
            item_tv_type1 = itemView.findViewById(R.id.item_tv_type1);
        }
    }
}
