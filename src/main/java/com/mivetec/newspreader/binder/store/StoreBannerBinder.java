/*
 * Fills an auto-paging image banner from a store row's banner list and routes each tap by the
 * tapped banner's type. onBindViewHolder builds the image list, configures the Banner held by the
 * ViewHolder and starts it. The tap listener reads back from the same banner list by position.
 */
package com.mivetec.newspreader.binder.store;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.WebViewActivity;
import com.mivetec.newspreader.bean.store.StoreMainBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.module.store.booklist.BookListActivity;
import com.mivetec.newspreader.widget.helper.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class StoreBannerBinder extends ItemViewBinder<StoreMainListBean, StoreBannerBinder.ViewHolder> {

    private static final String TYPE_BOOK = "1";
    private static final String TYPE_LIST = "2";
    private static final String TYPE_EVENT = "3";
    private static final String TYPE_URL = "4";


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_store_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final StoreMainListBean item) {
        final List<StoreMainBean.StoreBannerBean.DataBean> banners = item.getBanners();
        List<String> images = new ArrayList<>();
        // Images are added in the same order as the banners list, so the position the listener
        // receives indexes the matching banner entry.
        for (int i = 0; i < banners.size(); i++) {
            images.add(banners.get(i).getBanner_Image());
        }
        holder.banner.setImageLoader(new GlideImageLoader());
        // Each page stays 4000 milliseconds, four seconds, before the banner moves on.
        holder.banner.setDelayTime(4000);
        holder.banner.setImages(images);
        holder.banner.setOnBannerListener(position -> {
            String bannerType = banners.get(position).getBanner_type();
            // A type outside the four constants matches no case, and the tap does nothing; a null
            // type would throw from the string switch.
            switch (bannerType) {
                case TYPE_BOOK:
                    BookDetailActivity.launch(banners.get(position).getBook_id());
                    break;
                case TYPE_LIST:
                    BookListActivity.launch(banners.get(position).getGroup_id(), banners.get(position).getGroup_title());
                    break;
                case TYPE_EVENT:
                    // Event and URL banners both open the web view, with a fixed title and either
                    // the event link or the plain URL.
                    WebViewActivity.launch("活动详情", banners.get(position).getActivity_url());
                    break;
                case TYPE_URL:
                    WebViewActivity.launch("页面详情", banners.get(position).getUrl());
                    break;
            }
        });
        // start() comes after the loader, delay, images and listener are set, so the banner begins
        // with this row's configuration.
        holder.banner.start();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public Banner banner;

        public ViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.bannerShowView);
        }
    }

}
