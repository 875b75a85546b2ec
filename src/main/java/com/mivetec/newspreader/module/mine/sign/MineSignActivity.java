/*
 * Hosts the sign-in screen: it sets up a toolbar with a back arrow and places the sign-in fragment
 * in the container, reusing a fragment that is already there.
 */
package com.mivetec.newspreader.module.mine.sign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

/**
 * 描述：签到
 */
public class MineSignActivity extends BaseActivity {
    private static final String TAG = "MineSignActivity";

    public MineSignActivity() {
    }

    /**
     * Starts from the application context rather than an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required for the start to succeed.
     */
    public static void launch() {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, MineSignActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The given fragment receives the result under requestCode; the explicit class decides the
     * target, and ACTION_MAIN is only the intent's action.
     */
    public static void startWithFragment(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(InitApp.AppContext, MineSignActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getString(R.string.title_sign), true);
        MineSignFragment signFragment = (MineSignFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when none is found.
        if (signFragment == null) {
            signFragment = MineSignFragment.newInstance();
            ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), signFragment, R.id.container);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu selections are consumed here, not just the home
        // arrow.
        return true;
    }
}
