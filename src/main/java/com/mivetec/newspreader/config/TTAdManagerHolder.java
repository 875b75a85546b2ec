/*
 * Starts the ad SDK once per process and hands out its manager. get only forwards to
 * TTAdSdk.getAdManager and never starts the SDK, so callers depend on init having run first.
 */
package com.mivetec.newspreader.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mivetec.newspreader.R;

/**
 * Starts the ad SDK once and hands out its manager.
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context) {
        // sInit is read and written only inside this synchronized method, so two threads cannot
        // both run TTAdSdk.init. It is set only after init returns, so if init throws, the next
        // call tries again.
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId("YOUR_APP_ID")
                    .appName(context.getString(R.string.app_name))
                    .build());
            sInit = true;
        }
    }
}
