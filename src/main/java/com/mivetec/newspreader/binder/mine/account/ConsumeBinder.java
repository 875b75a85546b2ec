/*
 * Shows one coin-spending entry as a list row: the book name, a shortened chapter title, the date
 * part of the time, the coin cost and the book cover. The ViewHolder finds the five views once.
 * Each bind rewrites all five, so a recycled row carries nothing over from its previous item.
 */
package com.mivetec.newspreader.binder.mine.account;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.mine.AccountBean;
import com.mivetec.newspreader.util.GlideFactory;

import me.drakeet.multitype.ItemViewBinder;

public class ConsumeBinder extends ItemViewBinder<AccountBean, ConsumeBinder.ViewHolder>{

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_account_consume, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AccountBean item) {
        holder.itemBookName.setText(item.getBook_name());

        String chapter_title = item.getChapter_title();
        String chapter_rs;

        // A chapter title is cut in one of three ways. If it contains "章", everything up to and
        // including the first "章" is kept, so "第12章 Start" becomes "第12章". Otherwise a title
        // longer than six characters keeps six and gets "..", so "ABCDEFGH" becomes "ABCDEF..".
        // Shorter titles stay as they are.
        if (chapter_title.contains("章"))
            chapter_rs = chapter_title.substring(0, chapter_title.indexOf("章") + 1);
        else if (chapter_title.length() > 6)
            chapter_rs = chapter_title.substring(0, 6) + "..";
        else
            chapter_rs = chapter_title;

        holder.itemChapter.setText(chapter_rs);

        String consum_time = item.getConsum_time();
        String consum_time_rs = null;

        // A null time leaves the text empty. Otherwise only the first ten characters are shown, so
        // a non-null value must be at least ten characters long.
        if (consum_time != null) {
            consum_time_rs = item.getConsum_time().substring(0, 10);
        }
        holder.itemTime.setText(consum_time_rs);
        holder.itemPrice.setText(String.format(holder.itemView.getContext().getString(R.string.splice_subtract_coin),
                item.getChapter_coin()));

        GlideFactory.loadBookCover(holder.itemView.getContext(), item.getImage(), holder.itemBookCover);
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView itemBookName;
        TextView itemChapter;
        TextView itemTime;
        TextView itemPrice;
        ImageView itemBookCover;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemBookName = itemView.findViewById(R.id.item_consume_bookName);
            itemChapter = itemView.findViewById(R.id.item_consume_chapter);
            itemTime = itemView.findViewById(R.id.item_consume_time);
            itemPrice = itemView.findViewById(R.id.item_consume_price);
            itemBookCover = itemView.findViewById(R.id.item_consume_img);
        }
    }
}
