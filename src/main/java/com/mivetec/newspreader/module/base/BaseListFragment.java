/*
 * Base for list fragments that adds a RecyclerView and turns pull-to-refresh back on over
 * BaseDetailFragment's spinner. View callbacks hide the spinner and either show the empty layout,
 * stop further loading, or hide the empty layout once data arrives. Filling the adapter and
 * reloading on refresh are left to subclasses.
 */
package com.mivetec.newspreader.module.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivetec.newspreader.R;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 描述：列表碎片的基类。布局需含 R.id.swipe_refresh_layout（SwipeRefreshLayout）和
 * R.id.recycler_view（RecyclerView）；空数据布局加在 SwipeRefreshLayout 的父布局里。
 */
public abstract class BaseListFragment<T extends BasePresenter> extends BaseDetailFragment<T>
        implements BaseListView<T>, SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView recyclerView;
    // Created by the subclass; the base never builds it.
    protected MultiTypeAdapter adapter;
    /**
     * Starts false and is cleared again by showNoMore. Nothing in this base class sets it to true.
     */
    protected boolean canLoadMore = false;

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViews(View view) {
        // Must run first. The parent disables refreshing, and the next lines enable it again, so
        // swapping the order would leave pull-to-refresh off.
        super.initViews(view);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Lists do pull to refresh.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void showNoData() {
        onHideLoading();
        showNullLayout(R.mipmap.error_state_default, getString(R.string.no_data), null, null);
    }

    @Override
    public void showNoMore() {
        onHideLoading();
        // Stops further paging after the last page. The items already loaded stay visible.
        canLoadMore = false;
    }

    @Override
    public void onSetAdapter(List<?> list) {
        onHideLoading();
        hideNullLayout();
    }

    @Override
    public void onRefresh() {
    }
}
