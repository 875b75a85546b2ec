/*
 * Renders one category of the store's classify list as a card with the category title and up to
 * three recommended books, each with a name and a cover, and opens that category's detail screen
 * when the card is tapped. onCreateViewHolder inflates the row and looks up its views once.
 * onBindViewHolder runs on every bind and every rebind of a recycled row: it resets all three book
 * slots, fills them from the recommendation list, and replaces the holder's click subscription.
 * The fragment and sexId given to the constructor are shared by every row this binder handles. The
 * fragment ties each click subscription to its lifecycle through bindAutoDispose.
 */
package com.mivetec.newspreader.binder.store.classify;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.store.StoreClassifyBean;
import com.mivetec.newspreader.module.store.classify.StoreClassifyFragment;
import com.mivetec.newspreader.module.store.classify.detail.ClassifyDetailActivity;
import com.mivetec.newspreader.util.GlideFactory;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 书城-分类-分类列表
 */

public class StoreClassifyCateListBinder extends ItemViewBinder<StoreClassifyBean.DataBean.CategoryListBean,StoreClassifyCateListBinder.ViewHolder>{

    /**
     * Used only for bindAutoDispose, so every click subscription made here ends with this
     * fragment's lifecycle.
     */
    private StoreClassifyFragment fragment;
    /**
     * Passed unchanged to ClassifyDetailActivity.launch for every category row, alongside that
     * row's own title and id.
     */
    private String sexId;
    
    public StoreClassifyCateListBinder(StoreClassifyFragment fragment,String sexId){
        this.fragment = fragment;
        this.sexId = sexId;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // layout params for the inflated root.
        return new ViewHolder(inflater.inflate(R.layout.item_classify_cate_list,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,@NonNull StoreClassifyBean.DataBean.CategoryListBean item) {

        holder.itemTitle.setText(item.getCategory_title());
        // The same list drives both the book names and the covers, so a slot's name and its cover
        // always come from the same recommendation.
        List<StoreClassifyBean.DataBean.CategoryListBean.BookRecommendBean> bookRecommend = item.getBookRecommend();
        // All three slots start empty, so a recycled row keeps no book of the category it showed
        // before; clear also stops a cover still loading for that category.
        holder.itemBook1.setText(null);
        holder.itemBook2.setText(null);
        holder.itemBook3.setText(null);
        Glide.with(holder.itemView.getContext()).clear(holder.itemBookCover1);
        Glide.with(holder.itemView.getContext()).clear(holder.itemBookCover2);
        Glide.with(holder.itemView.getContext()).clear(holder.itemBookCover3);
        holder.itemBookCover1.setImageDrawable(null);
        holder.itemBookCover2.setImageDrawable(null);
        holder.itemBookCover3.setImageDrawable(null);
        if (bookRecommend.size()>0){
            // Index i maps to slot i+1. Entries past index 2 match no case and are skipped. A
            // shorter list leaves the remaining slots as the reset above left them: with two
            // books, slots 1 and 2 are filled and slot 3 stays blank with no cover.
            for (int i = 0; i < bookRecommend.size(); i++) {
                switch (i){
                    case 0:
                        holder.itemBook1.setText(bookRecommend.get(i).getBook_name());
                        GlideFactory.loadBookCover(holder.itemView.getContext(),bookRecommend.get(i).getBook_icon(),holder.itemBookCover1);
                        break;
                    case 1:
                        holder.itemBook2.setText(bookRecommend.get(i).getBook_name());
                        GlideFactory.loadBookCover(holder.itemView.getContext(),bookRecommend.get(i).getBook_icon(),holder.itemBookCover2);
                        break;
                    case 2:
                        holder.itemBook3.setText(bookRecommend.get(i).getBook_name());
                        GlideFactory.loadBookCover(holder.itemView.getContext(),bookRecommend.get(i).getBook_icon(),holder.itemBookCover3);
                        break;
                }
            }
        }

        // throttleFirst keeps only the first tap in each one-second window, so a quick double tap
        // opens one detail screen. The subscription is tied to the fragment through
        // bindAutoDispose. The previous bind's subscription is disposed first: disposing clears the
        // card's click listener, so it must not run after the new one is set.
        if (holder.clickDisposable != null) holder.clickDisposable.dispose();
        holder.clickDisposable = RxView.clicks(holder.itemCardView).throttleFirst(1, TimeUnit.SECONDS)
                .as(fragment.bindAutoDispose())
                .subscribe((x)->{
                    // Captures the item of this bind. Because the previous subscription is
                    // disposed first, a tap always opens the category the row currently shows.
                    ClassifyDetailActivity.launch(item.getCategory_title(),item.getCategory_id(),sexId);
                });

    }

    /**
     * Inner class that holds the row's views, found once when the holder is created, plus the
     * click subscription of the latest bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView itemTitle, itemBook1,itemBook2,itemBook3;
        CardView itemCardView;
        ImageView itemBookCover1,itemBookCover2,itemBookCover3;
        /**
         * Null until the first bind. After that it holds the current bind's subscription, so the
         * next bind can dispose it.
         */
        Disposable clickDisposable;
        public ViewHolder(View itemView) {
            super(itemView);
            itemTitle = itemView.findViewById(R.id.item_tv_cate);
            itemCardView = itemView.findViewById(R.id.item_cardView);
            itemBook1 = itemView.findViewById(R.id.item_classify_book1);
            itemBook2 = itemView.findViewById(R.id.item_classify_book2);
            itemBook3 = itemView.findViewById(R.id.item_classify_book3);
            itemBookCover1 = itemView.findViewById(R.id.item_classify_book_cover1);
            itemBookCover2 = itemView.findViewById(R.id.item_classify_book_cover2);
            itemBookCover3 = itemView.findViewById(R.id.item_classify_book_cover3);
        }
    }

}
