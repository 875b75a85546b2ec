/*
 * Hosts the three bottom-navigation tabs in one container, adding each fragment once under a tag
 * made from its menu id and then only hiding and showing it. A reference to the shelf fragment is
 * kept so that tab switches and the back key can end its select mode first. While the shelf is in
 * select mode, it calls showShelfBottom to swap the navigation bar for the select-all and delete
 * bar, and the clicks of that bar go to whatever listener the shelf registered.
 */
package com.mivetec.newspreader;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.mivetec.newspreader.interfaces.ShelfBottomItemClickListener;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.module.mine.MineTabLayout;
import com.mivetec.newspreader.module.mine.message.MineMessageActivity;
import com.mivetec.newspreader.module.search.SearchActivity;
import com.mivetec.newspreader.module.shelf.BookShelfFragment;
import com.mivetec.newspreader.module.store.StoreTabLayout;

/**
 * 描述：主界面，底部导航切换书架、书城和我的三个标签页；书架编辑时底部换成全选和删除栏
 */
public class MainActivity extends BaseActivity {

    private BottomNavigationView bottomNavigationView;
    private View shelfBottom;
    private Button btnSelectAll;

    private BookShelfFragment bookShelfFragment;
    /**
     * The fragment now on screen; the next showTab hides it before showing the new one.
     */
    private Fragment currentFragment;
    /**
     * Stays null until the shelf registers; the bottom-bar clicks do nothing until then.
     */
    private ShelfBottomItemClickListener shelfBottomItemClickListener;

    @Override
    protected int attachLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getString(R.string.app_name), false);
        shelfBottom = findViewById(R.id.layout_shelf_bottom);
        btnSelectAll = findViewById(R.id.btn_shelf_select_all);
        btnSelectAll.setOnClickListener(v -> {
            if (shelfBottomItemClickListener != null) {
                shelfBottomItemClickListener.onSelectAll();
            }
        });
        findViewById(R.id.btn_shelf_delete).setOnClickListener(v -> {
            if (shelfBottomItemClickListener != null) {
                shelfBottomItemClickListener.onDelete();
            }
        });
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Returning true marks the tapped item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        // The shelf opens first, which also sets bookShelfFragment before any back press or tab
        // switch can use it.
        showTab(R.id.action_bookshelf);
    }

    /**
     * Shows the tab of a bottom-navigation item, creating its fragment on first use.
     */
    private void showTab(int menuItemId) {
        // Ends select mode before the shelf is hidden, so it doesn't come back still in edit
        // state.
        if (bookShelfFragment != null && bookShelfFragment.getSelectState()) {
            bookShelfFragment.setSelectStateDefault();
        }
        FragmentManager manager = getSupportFragmentManager();
        // The menu id as text is the fragment tag, so a tab picked again finds its existing
        // fragment instead of making a second one.
        String tag = String.valueOf(menuItemId);
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment == null) {
            if (menuItemId == R.id.action_bookstore) {
                fragment = StoreTabLayout.newInstance();
            } else if (menuItemId == R.id.action_mine) {
                fragment = MineTabLayout.newInstance();
            } else {
                // Any other id, including action_bookshelf, gets the shelf.
                fragment = BookShelfFragment.newInstance();
            }
            transaction.add(R.id.container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // The shelf reference is taken whether the fragment was just made or found again.
        if (fragment instanceof BookShelfFragment) {
            bookShelfFragment = (BookShelfFragment) fragment;
        }
        // commitNow applies the change at once, so the fragment is in the manager under its tag
        // before this method returns.
        transaction.commitNow();
        currentFragment = fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.action_message:
                MineMessageActivity.launch();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the shelf is in select mode, back only leaves that mode and keeps the activity
        // open.
        if (bookShelfFragment != null && bookShelfFragment.getSelectState()) {
            bookShelfFragment.setSelectStateDefault();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Setting the selected item runs the navigation listener, so the tab really switches through
     * showTab.
     */
    public void setSelectedPager(int menuItemId) {
        bottomNavigationView.setSelectedItemId(menuItemId);
    }

    public void setShelfBottomItemClickListener(ShelfBottomItemClickListener listener) {
        shelfBottomItemClickListener = listener;
    }

    public void setShelfBottomSelectAllState(boolean isSelectAll) {
        // When every book is selected, the button offers to unselect all.
        btnSelectAll.setText(isSelectAll ? R.string.button_unselect_all : R.string.button_select_all);
    }

    public void showShelfBottom() {
        // The bar always appears with the select-all label, whatever it showed last time.
        setShelfBottomSelectAllState(false);
        bottomNavigationView.setVisibility(View.GONE);
        shelfBottom.setVisibility(View.VISIBLE);
    }

    public void hideShelfBottom() {
        shelfBottom.setVisibility(View.GONE);
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    /**
     * 书架引导层上"知道了"按钮的点击事件
     */
    public void clickKnown(View view) {
        if (bookShelfFragment != null) {
            bookShelfFragment.removeGuide();
        }
    }
}
