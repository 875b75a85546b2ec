// Stand-in for the ad SDK's TTAdManager (com.bytedance.sdk.openadsdk): hands out TTAdNative loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdManager {
    static final String TAG = "TTAdSdk";

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** The stand-in needs no permission, so it asks for none. */
    public void requestPermissionIfNecessary(Context context) {
        Log.d(TAG, "requestPermissionIfNecessary: nothing to request");
    }
}
