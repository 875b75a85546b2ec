/*
 * Draws one entry of the store's shortcut grid, an icon and a title, and opens the screen matching
 * the entry's grid id when tapped. The binder holds the BookStoreView passed to its constructor.
 * onBindViewHolder uses it both to bind the click subscription's lifetime and to fetch each target
 * screen's title string.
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
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.module.store.BookStoreView;
import com.mivetec.newspreader.module.store.classify.StoreClassifyActivity;
import com.mivetec.newspreader.module.store.events.StoreEventsActivity;
import com.mivetec.newspreader.module.store.newbook.NewBookActivity;
import com.mivetec.newspreader.module.store.rank.StoreRankActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class StoreGridBinder extends ItemViewBinder<StoreMainListBean, StoreGridBinder.ViewHolder> {
    /**
     * Supplied once by the constructor and shared by every bound row; it must not be null, since
     * each bind and each click calls it.
     */
    private BookStoreView fragment;


    public StoreGridBinder(BookStoreView fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_store_grid, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final StoreMainListBean item) {

        // The icon is a drawable resource id from the bean, not a URL, so it is set directly
        // without an image loader.
        holder.item_grid_img.setImageResource(item.getGrid_imgResource());
        holder.item_grid_title.setText(item.getGrid_title());

        // Clicks are throttled to the first in each second. as(fragment.bindAutoDispose()) ties
        // the subscription to the fragment so it is disposed according to the fragment's
        // lifecycle.
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .as(fragment.bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The grid id is matched against the four GRID_ constants of
                        // StoreMainListBean, and any other id falls through so the tap does
                        // nothing. Each screen gets its title from the fragment's string
                        // resources.
                        switch (item.getGrid_id()) {
                            case StoreMainListBean.GRID_CLASSIFY:
                                StoreClassifyActivity.launch(
                                        fragment.getString(R.string.title_classify));
                                break;
                            case StoreMainListBean.GRID_RANK:
                                StoreRankActivity.launch(
                                        fragment.getString(R.string.title_rank));
                                break;
                            case StoreMainListBean.GRID_NEWBOOK:
                                NewBookActivity.launch(
                                        fragment.getString(R.string.title_newBook));
                                break;
                            case StoreMainListBean.GRID_EVENTS:
                                StoreEventsActivity.launch(
                                        fragment.getString(R.string.title_events));
                                break;
                        }
                    }
                });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView item_grid_img;
        public TextView item_grid_title;

        public ViewHolder(View itemView) {
            super(itemView);
            item_grid_img = itemView.findViewById(R.id.item_grid_img);
            item_grid_title = itemView.findViewById(R.id.item_grid_title);

        }
    }


}
