/*
 * Hosts the VIP screen. It opens either from the application context or for a result from a
 * fragment, sets up a toolbar with back navigation, and places one MineVipFragment in the
 * container.
 */
package com.mivetec.newspreader.module.mine.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

public class MineVipActivity extends BaseActivity {
    private static final String TAG = "MineVipActivity";

    public static void launch() {
        // The application context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, MineVipActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startWithFragment(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(InitApp.AppContext, MineVipActivity.class);
        // The result comes back to this fragment's onActivityResult under requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getString(R.string.title_vip), true);

        MineVipFragment fragment = (MineVipFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);

        // A fragment already in the container, such as one the fragment manager restored after
        // recreation, is reused so no second copy is added.
        if (fragment == null) {
            fragment = MineVipFragment.newInstance();
            ActivityUtil.addFragmentToActivity(
                    getSupportFragmentManager(), fragment, R.id.container
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled; only home triggers back navigation.
        return true;
    }
}
