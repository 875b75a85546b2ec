// Stand-in for the banner library's ImageLoader (com.youth.banner.loader): the app's subclass loads one banner
// image into the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Loads path (whatever the app passed to Banner.setImages, e.g. a URL String) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view of one page; it fills the banner. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
