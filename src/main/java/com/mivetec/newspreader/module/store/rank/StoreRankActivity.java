/*
 * Shows a ranking screen: a toolbar titled from the launch intent and a swipeable pager of three
 * StoreRankFragment tabs under a styled tab strip. launch passes the title through the TITLE
 * extra, which initViews reads back. onCreate runs its steps in a fixed order: initViews finds
 * viewPager and tabs, initTabs needs both to attach the adapter and bind the strip to the pager,
 * and setTabsValue styles the strip afterwards.
 */
package com.mivetec.newspreader.module.store.rank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.module.base.BasePagerAdapter;
import com.mivetec.newspreader.widget.PagerSlidingTabStrip;

public class StoreRankActivity extends BaseActivity {

    private static final String TAG = "StoreRankActivity";

    /**
     * Extra key shared by launch, which writes the title, and initViews, which reads it.
     */
    private static final String TITLE = "title";

    private BasePagerAdapter basePagerAdapter;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    /**
     * Starts the screen from the application context rather than from an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is required for Android to accept the start.
     */
    public static void launch(String title) {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, StoreRankActivity.class)
                .putExtra(TITLE, title)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initTabs();
        setTabsValue();
    }

    private void initViews() {
    	// toolbar is not declared here, so it is a field inherited from BaseActivity.
    	toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getIntent().getStringExtra(TITLE), true);
        viewPager = findViewById(R.id.view_pager);
        tabs = findViewById(R.id.tabs);
    }

    private void initTabs() {
        basePagerAdapter = new BasePagerAdapter(getSupportFragmentManager());
        // Each tab differs only in the first argument, passed through as tagId to the fragment's
        // presenter call; the second argument, 0, becomes sortId for all three tabs.
        basePagerAdapter.addFragment(StoreRankFragment.newInstance(-1,0),"畅销榜");
        basePagerAdapter.addFragment(StoreRankFragment.newInstance(3,0),"完结榜");
        basePagerAdapter.addFragment(StoreRankFragment.newInstance(4,0),"新书榜");
        viewPager.setAdapter(basePagerAdapter);
        // With only three pages, a limit of two or more keeps every page alive, so switching tabs
        // does not tear down pages.
        viewPager.setOffscreenPageLimit(3);
        tabs.setViewPager(viewPager);
    }

    private void setTabsValue() {
        // The metrics turn dp and sp into pixels: at density 2.0, 3dp gives 6px for the indicator,
        // and 16sp at scaled density 2.0 gives 32px; the int cast drops any fraction.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线的颜色
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的颜色
        tabs.setUnderlineColor(Color.TRANSPARENT);
        // 设置Tab 指示器Indicator的高度,3dp换算为像素
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, dm));
        // 设置Tab标题文字的大小,16sp换算为像素
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#2196f3"));
        // 设置Tab文字的颜色
        tabs.setTextColor(Color.parseColor("#000000"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#2196f3"));
        // 取消点击Tab的背景色
        tabs.setTabBackground(Color.TRANSPARENT);
    }

    @Override
    protected int attachLayoutId() {
        // This layout must contain toolbar, view_pager and tabs, since initViews looks them up by
        // those ids.
        return R.layout.activity_classify;
    }

}
