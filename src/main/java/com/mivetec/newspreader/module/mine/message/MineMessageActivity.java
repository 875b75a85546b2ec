/*
 * Hosts the message list. It sets up the toolbar with the message title and a back arrow, then
 * attaches a MineMessageFragment to the container, reusing one the fragment manager already holds
 * after re-creation.
 */
package com.mivetec.newspreader.module.mine.message;

import android.content.Intent;
import android.os.Bundle;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

public class MineMessageActivity extends BaseActivity {
    private static final String TAG = "MineMessageActivity";

    /**
     * 跳转到消息界面{@link MineMessageActivity}.
     *
     */
    public static void launch() {
        // The activity is started from the application context rather than from another activity,
        // so FLAG_ACTIVITY_NEW_TASK is required for startActivity to accept it.
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, MineMessageActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getString(R.string.action_message), true);
        //加载fragment
        MineMessageFragment mineMessageFragment =
                (MineMessageFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // After re-creation the fragment manager restores the earlier fragment, so a new one is
        // added only when none is found; this keeps a second copy from stacking in the container.
        if (mineMessageFragment == null) {
            // 创建fragment实例
            mineMessageFragment = MineMessageFragment.newInstance();
            // 加载fragment到activity
            ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), mineMessageFragment, R.id.container);
        }
    }

}
