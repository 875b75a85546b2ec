// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth). QQ is absent here: isQQInstalled answers false,
// and a share reports onError(ERROR_QQ_NOT_INSTALLED, ...) to its listener, posted to the main thread. No
// activity is started, so onActivityResultData has nothing to deliver.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Tencent {
    private static final String TAG = "Tencent";
    /** The error code every share reports: QQ is not installed. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    private static final String NOT_INSTALLED = "QQ is not installed";

    private final String appId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled("shareToQQ", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled("shareToQzone", listener);
    }

    /** Hands a QQ activity result to listener; returns whether it was one. There never is one here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void reportNotInstalled(String what, final IUiListener listener) {
        Log.d(TAG, what + " (appId " + appId + "): " + NOT_INSTALLED);
        if (listener != null) {
            mainHandler.post(() -> listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, NOT_INSTALLED, null)));
        }
    }
}
