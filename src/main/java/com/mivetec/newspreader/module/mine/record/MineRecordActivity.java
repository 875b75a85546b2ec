/*
 * Hosts the record list fragment under a toolbar and relays the guide overlay's dismiss click to
 * it. The fragment is looked up in the container first and only created and added when absent, so
 * a recreated screen does not gain a second instance.
 */
package com.mivetec.newspreader.module.mine.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

public class MineRecordActivity extends BaseActivity {

    private static final String TAG = "MineRecordActivity";
    private MineRecordFragment recordFragment;

    public static void launch() {
        Intent intent = new Intent(InitApp.AppContext, MineRecordActivity.class);
        // Starting an activity from the application context rather than from an Activity requires
        // this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InitApp.AppContext.startActivity(intent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getString(R.string.button_record), true);
        recordFragment = (MineRecordFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        if (recordFragment == null) {
            // Create the fragment
            recordFragment = MineRecordFragment.newInstance();
            ActivityUtil.addFragmentToActivity(
                    getSupportFragmentManager(), recordFragment, R.id.container);
        }
    }

    /**
     * Takes a View argument, as click handlers bound from layout XML do; the fragment's guide must
     * have been shown first, since removeGuide dismisses that overlay.
     */
    public void clickKnown(View view) {
        recordFragment.removeGuide();
    }
}
