// Stand-in for the ad SDK's TTAdNative (com.bytedance.sdk.openadsdk): the ad loader. It serves no ad: each load
// reports onError(NO_AD, ...) to its listener, posted to the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class TTAdNative {
    /** Error code reported for every request: there is no ad to serve. */
    static final int NO_AD = 20001;
    private static final String NO_AD_MESSAGE = "no ad: the ad SDK is a stand-in that serves none";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        Log.d(TTAdManager.TAG, "loadSplashAd " + adSlot.codeId + ": " + NO_AD_MESSAGE);
        mainHandler.post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
    }

    public void loadBannerExpressAd(AdSlot adSlot, final NativeExpressAdListener listener) {
        Log.d(TTAdManager.TAG, "loadBannerExpressAd " + adSlot.codeId + ": " + NO_AD_MESSAGE);
        mainHandler.post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
    }
}
