/*
 * Hosts BookListFragment under a toolbar titled from the launch intent, forwarding the group id it
 * was started with.
 */
package com.mivetec.newspreader.module.store.booklist;

import android.content.Intent;
import android.os.Bundle;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

public class BookListActivity extends BaseActivity {
    private static final String TAG = "BookListActivity";
    private static final String TITLE = "title";

    /**
     * 启动BookListActivity
     *
     * @param groupId 分类Id
     */
    public static void launch(String groupId, String title) {
        // Starting from the application context rather than an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; the group id travels under the TAG key and the title under
        // TITLE, the same keys onCreate reads back.
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, BookListActivity.class)
                .putExtra(TAG, groupId)
                .putExtra(TITLE, title)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getIntent().getStringExtra(TITLE), true);
        BookListFragment bookListFragment = (BookListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // A fragment already in the container, such as one the FragmentManager restored after
        // recreation, is reused so a second copy is not added.
        if (bookListFragment == null) {
            bookListFragment = BookListFragment.newInstance(getIntent().getStringExtra(TAG));
            ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), bookListFragment, R.id.container);
        }
    }
}
