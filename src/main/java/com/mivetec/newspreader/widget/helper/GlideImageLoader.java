/*
 * Banner image loader that hands each path to Glide, which loads it into the given view with a
 * placeholder while loading and an error image on failure; path can be any model Glide's load
 * accepts.
 */
package com.mivetec.newspreader.widget.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivetec.newspreader.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 描述：轮播图的图片加载器，path 为图片地址
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.shell_events_placeholder)
                        .error(R.mipmap.shell_events_error))
                .into(imageView);
    }
}
