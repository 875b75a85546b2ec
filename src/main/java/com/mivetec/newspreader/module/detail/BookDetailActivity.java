/*
 * Hosts BookDetailFragment for a book id passed as an Intent extra under the TAG key. The activity
 * can be started from anywhere through the application context, or from a fragment that expects a
 * result.
 */
package com.mivetec.newspreader.module.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

/**
 * 书籍详情: hosts BookDetailFragment for the book id given under the TAG key.
 */
public class BookDetailActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the extra key, so launch, startWithFragment and onCreate
     * must all use this same key.
     */
    private static final String TAG = "BookDetailActivity";

    public static void launch(String bookId) {
        // Starting from the application context rather than an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, which opens the screen in a new task.
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, BookDetailActivity.class)
                .putExtra(TAG, bookId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startWithFragment(Fragment fragment, int requestCode, String bookId) {
        // setClass makes the intent explicit, so the ACTION_MAIN action does not affect which
        // activity opens. The result comes back to the fragment's onActivityResult with this
        // requestCode.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra(TAG, bookId)
                .setClass(InitApp.AppContext, BookDetailActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int attachLayoutId() {
        // Overrides the base layout. The toolbar and container ids looked up below must exist in
        // it.
        return R.layout.activity_base_no_behavior;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getString(R.string.title_book_detail), true);

        BookDetailFragment fragment = (BookDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // After recreation the fragment manager restores the existing fragment. Adding a new one
        // only when none is found prevents two stacked copies.
        if (fragment == null) {
            fragment = BookDetailFragment.newInstance(getIntent().getStringExtra(TAG));
            ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.container);
        }
    }
}
