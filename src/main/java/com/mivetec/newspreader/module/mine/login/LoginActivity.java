/*
 * Hosts the login fragment in the container under a toolbar with an empty title, and adds the
 * fragment only when the container does not already hold one.
 */
package com.mivetec.newspreader.module.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    /**
     * The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK is added, as
     * Android requires outside an activity context.
     */
    public static void launch() {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, "", false);

        // add fragment to activity
        LoginFragment fragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // A fragment restored after recreation is reused rather than adding a second one.
        if (fragment == null) {
            fragment = LoginFragment.newInstance();
            ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.container);
        }
    }
}
