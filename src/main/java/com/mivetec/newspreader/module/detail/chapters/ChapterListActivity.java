/*
 * Hosts the chapter list for one book. launch packs the book details and the book name into the
 * intent. onCreate then uses the name as the toolbar title and hands the details to a
 * ChapterListFragment placed in the container.
 */
package com.mivetec.newspreader.module.detail.chapters;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.detail.BookDetailBean;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

public class ChapterListActivity extends BaseActivity {

    private static final String TAG = "ChapterListActivity";

    private static final String NAME = "title";

    /**
     * Starts from the application context, which has no task of its own, so FLAG_ACTIVITY_NEW_TASK
     * is needed. The details travel serialized under the TAG key and the name under NAME.
     */
    public static void launch(BookDetailBean.BookdetailBean bookdetailBean){
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext,ChapterListActivity.class)
        .putExtra(TAG,bookdetailBean)
        .putExtra(NAME,bookdetailBean.getBook_name())
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar,getIntent().getStringExtra(NAME),true);

        // A fragment already in the container, such as one restored after recreation, is reused
        // rather than added a second time.
        ChapterListFragment fragment = (ChapterListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment == null){
            fragment = ChapterListFragment.newInstance((BookDetailBean.BookdetailBean)getIntent().getSerializableExtra(TAG));
            ActivityUtil.addFragmentToActivity(getSupportFragmentManager(),fragment,R.id.container);
        }
    }

}
