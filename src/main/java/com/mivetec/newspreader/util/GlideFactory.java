package com.mivetec.newspreader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivetec.newspreader.R;

/**
 * 描述：Glide 图片加载的统一入口
 */
public class GlideFactory {

    /**
     * 书籍封面
     */
    public static void loadBookCover(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.shell_cover_placeholder)
                        .error(R.mipmap.shell_cover_error))
                .into(imageView);
    }

    /**
     * 圆形用户头像
     */
    public static void loadCircleUserAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.mipmap.shell_avatar_default)
                        .error(R.mipmap.shell_avatar_default))
                .into(imageView);
    }

    /**
     * 圆形用户头像（本地位图），bitmap 为 null 时显示默认头像
     */
    public static void loadCircleUserAvatarBitmap(Context context, Bitmap bitmap, ImageView imageView) {
        Glide.with(context)
                .load(bitmap == null ? (Object) R.mipmap.shell_avatar_default : bitmap)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    /**
     * 活动横幅
     */
    public static void loadEventsCover(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.shell_events_placeholder)
                        .error(R.mipmap.shell_events_error))
                .into(imageView);
    }

    public static void loadLocalResourceImage(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context)
                .load(resId)
                .into(imageView);
    }

    /**
     * 列表底部“加载中”的图片
     */
    public static void loadProgressFooterBitmap(ImageView imageView) {
        Glide.with(imageView)
                .load(R.mipmap.shell_loading_footer)
                .into(imageView);
    }
}
