/*
 * Hosts the reward ranking screen. launch() packs a book id and a cover image path into the
 * intent, and onCreate() sets up the titled toolbar. It then places a RewardListFragment built
 * from those extras into the container.
 */
package com.mivetec.newspreader.module.detail.reward;

import android.content.Intent;
import android.os.Bundle;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

/**
 * 打赏榜
 */
public class RewardListActivity extends BaseActivity {
    /**
     * Also serves as the intent extra key for the book id, paired with PATH for the image path.
     */
    private static final String TAG = "RewardListActivity";
    private static final String PATH = "path";

    public static void launch(String bookId, String imgPath){
        // Starting an activity from the application context rather than an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, RewardListActivity.class)
                .putExtra(TAG,bookId)
                .putExtra(PATH,imgPath)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar,getString(R.string.title_reward),true);

        RewardListFragment fragment = (RewardListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when none is found; otherwise two copies would stack in the container.
        if (fragment == null) {
            fragment = RewardListFragment.newInstance(getIntent().getStringExtra(TAG),getIntent().getStringExtra(PATH));
            ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.container);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.activity_base_no_behavior;
    }


}
