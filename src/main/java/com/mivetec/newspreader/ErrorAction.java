package com.mivetec.newspreader;

import android.util.Log;

/**
 * Logs errors of background work; the callers show whatever the user should see.
 */
public class ErrorAction {

    private static final String TAG = "ErrorAction";

    public static void print(Throwable throwable) {
        Log.e(TAG, "request failed", throwable);
    }

    public static void error() {
        Log.e(TAG, "request failed");
    }
}
