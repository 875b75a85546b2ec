/*
 * Shows the user's messages in a vertical RecyclerView with pull-to-refresh turned off. Loading
 * starts once the host activity is created: the fragment shows the loading state and asks the
 * presenter for data. The presenter then answers through onSetAdapter, showNoData or the error
 * callbacks.
 */
package com.mivetec.newspreader.module.mine.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.mine.MessageBean;
import com.mivetec.newspreader.binder.mine.MineMessageBinder;
import com.mivetec.newspreader.module.base.BaseListFragment;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MineMessageFragment extends BaseListFragment<MineMessage.Presenter> implements MineMessage.View {

    private static final String TAG = "MineMessageFragment";

    public MineMessageFragment() {
    }

    /**
     * 实例化{@link MineMessageFragment}
     *
     * @return {@link MineMessageFragment}.
     */
    public static MineMessageFragment newInstance() {
        Bundle args = new Bundle();
        MineMessageFragment fragment = new MineMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Swipe-to-refresh is disabled, so reloads come only from onRefresh being called directly.
        swipeRefreshLayout.setEnabled(false);
        view.findViewById(R.id.fragment_toolbar_divider).setVisibility(View.VISIBLE);
        adapter = new MultiTypeAdapter();
        // Only MessageBean is registered, so each row is drawn by MineMessageBinder.
        adapter.register(MessageBean.class, new MineMessageBinder());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() throws NullPointerException {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after initViews has created the adapter and the RecyclerView that
        // the result is written into.
        onLoadData();
    }

    @Override
    public void onLoadData() {
        onShowLoading();
        presenter.doLoadData();
    }

    @Override
    public void onSetAdapter(List<?> adapterData) {
        // The adapter's contents are replaced whole, and notifyDataSetChanged redraws every row.
        Items items = new Items(adapterData);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * 展示无数据界面,显示背景图.
     */
    @Override
    public void showNoData() {
        showNullLayout(R.mipmap.error_state_message, null, null, null);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // The empty-state layout is hidden before reloading, so a new result is not left behind
        // it.
        hideNullLayout();
        onLoadData();
    }

    @Override
    public void setPresenter(MineMessage.Presenter presenter) {
        // The fragment builds its own MineMessagePresenter when null is passed in.
        if (presenter == null) {
            this.presenter = new MineMessagePresenter(this);
        }
    }
}
