/*
 * Adds a trailing "add book" tile to the shelf list. When the tile is bound, a click subscription
 * on the whole row is created and tied to the fragment's lifecycle through bindAutoDispose. A tap
 * asks the fragment to switch to the bookstore page. The item is a NullBean that carries no data,
 * so the tile looks the same every time it is bound.
 */
package com.mivetec.newspreader.binder.shelf;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.NullBean;
import com.mivetec.newspreader.module.shelf.BookShelfFragment;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 书架添加新书
 */

public class ShelfAddBinder extends ItemViewBinder<NullBean, ShelfAddBinder.ViewHolder> {

    public ShelfAddBinder(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    private BookShelfFragment fragment;

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_shelf_add, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, NullBean item) {
        // Clicks within one second of the first are dropped, so a double tap triggers only one
        // page switch; the subscription ends when the fragment disposes it.
        RxView.clicks(holder.itemView)
                .throttleFirst(1,TimeUnit.SECONDS)
                .as(fragment.bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        fragment.selectPage(R.id.action_bookstore);
                    }
                });
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
