// Stand-in for the ad SDK's TTSplashAd (com.bytedance.sdk.openadsdk): a loaded splash ad. The stand-in SDK never
// loads one, so nothing implements this.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
