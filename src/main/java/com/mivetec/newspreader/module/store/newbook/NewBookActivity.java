/*
 * Hosts the new book screen. launch passes a title extra, and onCreate shows it in the toolbar and
 * attaches a NewBookFragment to the container only when none was restored.
 */
package com.mivetec.newspreader.module.store.newbook;

import android.content.Intent;
import android.os.Bundle;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

public class NewBookActivity extends BaseActivity {

    private static final String TAG = "ClassifyDetailActivity";
    private static final String TITLE = "title";

    public static void launch(String title) {
        // The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
        // required; setFlags replaces any other flags on the intent.
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, NewBookActivity.class).putExtra(TITLE, title).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        // A launch without the extra gives a null title.
        initToolBar(toolbar, getIntent().getStringExtra(TITLE), true);
        NewBookFragment fragment = (NewBookFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = NewBookFragment.newInstance();
            ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.container);
        }
    }
}
