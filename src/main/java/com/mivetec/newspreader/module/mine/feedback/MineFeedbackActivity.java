/*
 * Hosts the feedback fragment in the container below a toolbar titled with the feedback string,
 * and adds the fragment only when the fragment manager does not already hold one. The screen can
 * be started from the application context or from a fragment that expects a result, and the
 * toolbar's home item acts as back.
 */
package com.mivetec.newspreader.module.mine.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

public class MineFeedbackActivity extends BaseActivity {

    private static final String TAG = "MineFeedbackActivity";

    /**
     * The activity is started from the application context, not from an activity, so
     * FLAG_ACTIVITY_NEW_TASK is added because Android requires it in that case.
     */
    public static void launch() {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, MineFeedbackActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Starting through the fragment delivers the result for requestCode to that fragment's
     * onActivityResult.
     */
    public static void startWithFragment(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(InitApp.AppContext, MineFeedbackActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getString(R.string.button_feedback), true);

        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only when none is found; this keeps a second copy out of the container.
        MineFeedbackFragment fragment = (MineFeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = MineFeedbackFragment.newInstance();
            ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.container);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as consumed, including items other than home.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }
}
