/*
 * Shows the message carried by the item in a single text view, using the item_null layout. It
 * keeps no state between binds.
 */
package com.mivetec.newspreader.binder.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.detail.BookDetailListBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Placeholder row for an empty list. It shows the item's nullItemMsg.
 */
public class BookDetailNullBinder extends ItemViewBinder<BookDetailListBean, BookDetailNullBinder.ViewHolder> {


    @NonNull
    @Override
    protected BookDetailNullBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_null, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BookDetailListBean item) {
        // An empty or null message shows an empty text view; nothing else in the row changes.
        holder.itemNull.setText(item.getNullItemMsg());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private, unlike the public view fields in the sibling holders.
         */
        TextView itemNull;
        public ViewHolder(View itemView) {
            super(itemView);
            itemNull = itemView.findViewById(R.id.item_null);
        }
    }
}
