// Stand-in for the ad SDK's entry point TTAdSdk (com.bytedance.sdk.openadsdk). It serves no ad: every load
// reports an error to its listener (see TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        Log.i(TTAdManager.TAG, "init appId=" + config.appId + " appName=" + config.appName + " (stand-in: no ads)");
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
