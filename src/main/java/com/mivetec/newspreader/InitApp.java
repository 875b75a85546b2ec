package com.mivetec.newspreader;

import android.app.Application;
import android.content.Context;

import com.mivetec.newspreader.config.TTAdManagerHolder;

/**
 * The application: keeps the app context for code that has none at hand, and readies the ad SDK
 * before the splash asks it for an ad.
 */
public class InitApp extends Application {

    public static Context AppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext = getApplicationContext();
        TTAdManagerHolder.init(this);
    }
}
