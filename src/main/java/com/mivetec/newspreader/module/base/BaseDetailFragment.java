/*
 * Base for detail fragments that uses a SwipeRefreshLayout only as a loading spinner.
 * Pull-to-refresh is turned off. The spinner shows and hides through the loading callbacks. The
 * spinner's parent is reported as the main layout, and the spinner itself as the second layout.
 */
package com.mivetec.newspreader.module.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.util.SettingUtil;
import com.mivetec.newspreader.util.ToastUtils;

/**
 * 描述：详情类碎片的基类。布局需含 R.id.swipe_refresh_layout（SwipeRefreshLayout），它只用作加载指示。
 */
public abstract class BaseDetailFragment<T extends BasePresenter> extends BaseFragment<T> {

    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected ViewGroup attachMainLayout() {
        // The parent of the refresh layout is where BaseListFragment's empty-data layout goes.
        // swipeRefreshLayout must be set by initViews before this is called.
        return (ViewGroup) swipeRefreshLayout.getParent();
    }

    @Override
    protected ViewGroup attachSecondLayout() {
        return swipeRefreshLayout;
    }

    @Override
    protected void initViews(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Uses the theme color from SettingUtil for the spinner.
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getInstance().getColor());
        // No pull-to-refresh here: with no listener a pulled spinner would never stop.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onShowLoading() {
        // Shows the spinner from code, even though pulling is disabled.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onHideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onShowNetError() {
        // Hides the spinner first, so it does not keep spinning behind the error toast.
        onHideLoading();
        ToastUtils.show(R.string.network_error);
    }
}
