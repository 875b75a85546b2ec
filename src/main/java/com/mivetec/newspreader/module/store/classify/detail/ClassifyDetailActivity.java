/*
 * Shows the book list for one category: launch packs the title, category id and sex type into the
 * intent. onCreate titles the toolbar from those extras and places a ClassifyDetailFragment built
 * from them in the container.
 */
package com.mivetec.newspreader.module.store.classify.detail;

import android.content.Intent;
import android.os.Bundle;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

public class ClassifyDetailActivity extends BaseActivity {

    private static final String TAG = "ClassifyDetailActivity";
    private static final String SEX = "sex";
    private static final String TITLE = "title";


    /**
     * The category id travels under the TAG key, and onCreate reads it back with the same key.
     */
    public static void launch(String title, String categoryId, String sexType) {

        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, ClassifyDetailActivity.class)
                .putExtra(TITLE, title)
                .putExtra(TAG, categoryId)
                .putExtra(SEX, sexType)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getIntent().getStringExtra(TITLE), true);



        // After recreation, the fragment manager restores the existing fragment, so a new one is
        // added only when the container is empty; this avoids stacking duplicates.
        ClassifyDetailFragment classifyDetailFragment = (ClassifyDetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (classifyDetailFragment == null) {
            classifyDetailFragment = ClassifyDetailFragment.newInstance(getIntent().getStringExtra(TAG), getIntent().getStringExtra(SEX));
            ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), classifyDetailFragment, R.id.container);
        }
    }
}
