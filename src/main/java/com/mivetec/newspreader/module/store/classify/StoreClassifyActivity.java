/*
 * Hosts the category browser: a toolbar titled from the launch intent and a ViewPager with two
 * StoreClassifyFragment pages, each given a different sexId, linked to a styled
 * PagerSlidingTabStrip. onCreate must find the views before building the adapter and styling the
 * tabs, because both steps use the viewPager and tabs fields. The class also offers helpers that
 * build an intent naming a fragment, its arguments and a title. That intent is started either
 * directly or for a result through a given fragment.
 */
package com.mivetec.newspreader.module.store.classify;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.module.base.BasePagerAdapter;
import com.mivetec.newspreader.widget.PagerSlidingTabStrip;

public class StoreClassifyActivity extends BaseActivity {

    private final static String TAG = "StoreClassifyActivity";

    /**
     * Public extra keys shared by onBuildStartFragmentIntent and whatever receives its intent.
     */
    public static final String EXTRA_SHOW_FRAGMENT = "show_fragment";

    public static final String EXTRA_SHOW_FRAGMENT_ARGUMENTS = "show_fragment_args";

    public static final String EXTRA_SHOW_FRAGMENT_TITLE = "show_fragment_title";

    private final static String TITLE = "title";

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;

    private BasePagerAdapter basePagerAdapter;

    /**
     * The activity is started from the application context rather than from an activity, which is
     * why FLAG_ACTIVITY_NEW_TASK is set; initViews reads the title extra back.
     */
    public static void launch(String title) {

        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, StoreClassifyActivity.class)
                .putExtra(TITLE, title)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.activity_classify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initTabs and setTabsValue use viewPager and tabs, which are only assigned
        // here.
        initViews();

        initTabs();

        setTabsValue();
    }

    private void initViews() {

        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getIntent().getStringExtra(TITLE), true);

        viewPager = findViewById(R.id.view_pager);
        tabs = findViewById(R.id.tabs);
    }

    private void initTabs() {

        basePagerAdapter = new BasePagerAdapter(getSupportFragmentManager());

        // Tabs follow insertion order: the first page loads with sexId "3" and the second with
        // "2".
        basePagerAdapter.addFragment(StoreClassifyFragment.newInstance("3"), "女生");
        basePagerAdapter.addFragment(StoreClassifyFragment.newInstance("2"), "男生");

        // The offscreen limit of 2 set below is larger than the distance between the two pages, so
        // neither page is torn down while the other is shown.
        viewPager.setAdapter(basePagerAdapter);
        //设置缓存数
        viewPager.setOffscreenPageLimit(2);
        tabs.setViewPager(viewPager);
    }

    //设置TAB栏的属性
    private void setTabsValue() {
        // 获取屏幕的分辨率
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // Divider and underline are made transparent so that only the indicator line marks the
        // selected tab.
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setUnderlineColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, dm));

        // 设置文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // The indicator and the selected text share one blue, and unselected text stays black; the
        // sizes above are converted from dp and sp with the screen metrics, e.g. 3dp at density
        // 2.0 gives 6px, truncated by the int cast.
        tabs.setIndicatorColor(Color.parseColor("#2196f3"));
        // 设置Tab Title文字颜色
        tabs.setTextColor(Color.parseColor("#000000"));
        tabs.setSelectedTextColor(Color.parseColor("#2196f3"));

        // 设置点击后Tab的背景,，无底色
        tabs.setTabBackground(0);
    }

    /**
     * When resultTo is null, the intent is started from this activity; otherwise the given
     * fragment starts it for a result, so the result comes back to that fragment with
     * resultRequestCode.
     */
    public void startWithFragment(String fragmentName, Bundle args,
                                  Fragment resultTo, int resultRequestCode, String title) {
        Intent intent = onBuildStartFragmentIntent(fragmentName, args, title);
        if (resultTo == null) {
            startActivity(intent);
        } else {
            resultTo.startActivityForResult(intent, resultRequestCode);
        }
    }

    /**
     * The intent targets getClass() rather than a fixed class, so a subclass builds an intent for
     * itself; the three extras carry the fragment name, its Bundle and the title under the
     * EXTRA_SHOW_FRAGMENT keys.
     */
    public Intent onBuildStartFragmentIntent(String fragmentName, Bundle args,
                                           String title) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(this, getClass());
        intent.putExtra(EXTRA_SHOW_FRAGMENT, fragmentName);
        intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);
        intent.putExtra(EXTRA_SHOW_FRAGMENT_TITLE, title);
        return intent;
    }


}
