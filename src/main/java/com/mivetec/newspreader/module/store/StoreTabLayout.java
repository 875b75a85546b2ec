/*
 * Hosts the store's three category tabs: a ViewPager of BookStoreView pages with a
 * PagerSlidingTabStrip bound to it. onCreateView finds the views, fills the pager, binds the strip
 * and then styles it, so initViews must run before initTabs.
 */
package com.mivetec.newspreader.module.store;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BasePagerAdapter;
import com.mivetec.newspreader.widget.PagerSlidingTabStrip;

public class StoreTabLayout extends Fragment {
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private BasePagerAdapter basePagerAdapter;
    private static StoreTabLayout instance;

    public static StoreTabLayout newInstance() {
        return new StoreTabLayout();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_tab, container, false);
        initViews(view);
        initTabs();
        setTabsValue();
        return view;
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        tabs = view.findViewById(R.id.tabs);
    }

    private void initTabs() {
        // Uses the child fragment manager because the pages live inside this fragment; each page
        // gets its category code, and the tabs keep the order in which they are added.
        basePagerAdapter = new BasePagerAdapter(getChildFragmentManager());
        basePagerAdapter.addFragment(BookStoreView.newInstance("0"), "精选");
        basePagerAdapter.addFragment(BookStoreView.newInstance("3"), "女生");
        basePagerAdapter.addFragment(BookStoreView.newInstance("2"), "男生");

        viewPager.setAdapter(basePagerAdapter);
        // A limit of 3 keeps every page of this three-page pager alive, so switching tabs does not
        // destroy and recreate a page's view.
        viewPager.setOffscreenPageLimit(3);
        // The strip builds its tabs from the pager, so it is bound only after the adapter is set.
        tabs.setViewPager(viewPager);
    }

    /**
     * Sizes are converted from dp and sp to pixels with the screen's density and truncated to int
     * before they go to the strip.
     */
    private void setTabsValue() {
        // 获取屏幕的密度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);

        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);

        // 设置Tab底部线是透明的
        tabs.setUnderlineColor(Color.TRANSPARENT);

        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));

        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));

        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#2196f3"));
        // 设置Tab文字的颜色和选中Tab文字的颜色
        tabs.setTextColor(Color.parseColor("#000000"));
        // Selected tab text uses the same color as the indicator.
        tabs.setSelectedTextColor(Color.parseColor("#2196f3"));

        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }
}
