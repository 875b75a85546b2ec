/*
 * List fragment for store events. onActivityCreated asks the presenter to load, and the presenter
 * calls back with onSetAdapter, showNoData or an error view. Rows are drawn by
 * StoreEventsItemBinder in a vertical list.
 */
package com.mivetec.newspreader.module.store.events;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.store.EventsBean;
import com.mivetec.newspreader.binder.store.events.StoreEventsItemBinder;
import com.mivetec.newspreader.module.base.BaseListFragment;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class StoreEventsFragment extends BaseListFragment<StoreEvents.Presenter> implements StoreEvents.View {

    private static final String TAG = "StoreEventsFragment";

    public static StoreEventsFragment newInstance() {
        Bundle args = new Bundle();
        StoreEventsFragment fragment = new StoreEventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() throws NullPointerException {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts once the activity exists, and onLoadData shows the spinner before the
        // request goes out.
        onLoadData();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Pull to refresh is turned off, so onRefresh runs only when something else calls it.
        swipeRefreshLayout.setEnabled(false);
        adapter = new MultiTypeAdapter();
        // Each EventsBean item is drawn by this binder, which is given the fragment.
        adapter.register(EventsBean.class, new StoreEventsItemBinder(StoreEventsFragment.this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onNext(String msg) {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        onShowLoading();
        presenter.doRefresh();
    }

    @Override
    public void onLoadData() {
        onShowLoading();
        presenter.doLoadData();
    }

    @Override
    public void onSetAdapter(List<?> items) {
        // Wraps the list in a new Items, replaces all adapter content and redraws every row.
        Items oldItems = new Items(items);
        adapter.setItems(oldItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoData() {
        showNullLayout(R.mipmap.error_state_default, "暂时还没有活动，尽请关注", null, null);
    }

    @Override
    protected int attachLayoutId() { return R.layout.fragment_list; }

    @Override
    public void setPresenter(StoreEvents.Presenter presenter) {
        // Only a null argument leads to a presenter, which is built here and bound to this
        // fragment.
        if (presenter == null) {
            this.presenter = new StoreEventsPresenter(this);
        }
    }

}
