/*
 * Hosts the store events list. launch starts this activity from the application context, and
 * onCreate sets the toolbar title and attaches a StoreEventsFragment to the container.
 */
package com.mivetec.newspreader.module.store.events;

import android.content.Intent;
import android.os.Bundle;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

public class StoreEventsActivity extends BaseActivity {
    private static final String TAG = "StoreEventsActivity";

    /**
     * The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is added; the url is
     * stored as an extra under the TAG key.
     */
    public static void launch(String url) {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, StoreEventsActivity.class).putExtra(TAG, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getResources().getString(R.string.title_events), true);
        // After a configuration change the fragment manager restores the earlier fragment, so a
        // new one is added only when none is found, which avoids stacking duplicates.
        StoreEventsFragment fragment = (StoreEventsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = StoreEventsFragment.newInstance();
            ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.container);
        }
    }
}
