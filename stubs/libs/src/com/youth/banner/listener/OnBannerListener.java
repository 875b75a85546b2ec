// Stand-in for the banner library's OnBannerListener (com.youth.banner.listener): a tap on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is 0-based, an index into the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
