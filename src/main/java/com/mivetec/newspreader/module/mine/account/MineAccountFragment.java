/*
 * Lists one type of account record in a RecyclerView and loads further pages through the presenter
 * when the user scrolls to the bottom. The shared canLoadMore flag gates paging: it turns false
 * when a load-more is queued and true again each time a new list is set. A one-second Handler
 * delay sits before each load-more request. A LoadingBean footer ends the list until the presenter
 * reports no more, when a LoadingEndBean replaces it.
 */
package com.mivetec.newspreader.module.mine.account;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.LoadingBean;
import com.mivetec.newspreader.bean.LoadingEndBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.module.base.BaseListFragment;
import com.mivetec.newspreader.module.mine.recharge.MineRechargeActivity;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MineAccountFragment extends BaseListFragment<MineAccount.Presenter> implements MineAccount.View {

    private final static String TAG = "MineAccountFragment";
    private String accountType;
    private Handler loadMoreHandler = new Handler();

    /**
     * The type is stored under TAG and read back in initData.
     */
    public static MineAccountFragment newInstance(String accountType) {
        Bundle args = new Bundle();
        args.putString(TAG, accountType);

        MineAccountFragment fragment = new MineAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        rootView.findViewById(R.id.fragment_toolbar_divider).setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(false);

        adapter = new MultiTypeAdapter();
        Register.getAccountDetailListItem(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The last position is the LoadingBean footer, so reaching it means every loaded
                // record has been seen; clearing canLoadMore first stops later scroll events from
                // queuing duplicate requests.
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && canLoadMore) {
                    canLoadMore = false;
                    loadMoreHandler.postDelayed(() -> presenter.doLoadMore(accountType), 1000);

                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onLoadData(accountType);
    }

    @Override
    protected void initData() throws NullPointerException {
        accountType = getArguments().getString(TAG);
    }

    @Override
    public void onSetAdapter(List<?> list) {
        super.onSetAdapter(list);
        // The presenter passes its whole accumulated list, so the items are rebuilt each page with
        // the footer appended; for example, 40 records become 41 items.
        Items items = new Items(list);
        items.add(new LoadingBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        canLoadMore = true;
    }

    //加载数据
    @Override
    public void onLoadData(String accountType) {
        hideNullLayout();
        onShowLoading();
        presenter.doLoadData(accountType);
    }

    //重新加载数据，有别于新加载
    @Override
    public void onLoadOtherData(String accountType) {
        // The field must hold the new type because later load-more calls and showNoData read it;
        // the old records are cleared so they do not show under the new title while loading.
        this.accountType = accountType;
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        onLoadData(accountType);
    }

    @Override
    public void showNoData() {
        // Recharge records get a button that opens the recharge screen, while consume and award
        // get a picture only; any other type leaves drawable at 0 and shows nothing.
        int drawable = 0;
        if (accountType.equals(MineAccountActivity.TYPE_RECHARGE)) {
            showNullLayout(R.mipmap.error_state_recharge, null, getString(R.string.button_go_recharge), (view) -> {
                MineRechargeActivity.launch();
            });
            return;
        }
        if (accountType.equals(MineAccountActivity.TYPE_CONSUME)) {
            drawable = R.mipmap.error_state_consume;
        }
        if (accountType.equals(MineAccountActivity.TYPE_AWARD)) {
            drawable = R.mipmap.error_state_award;
        }
        if (drawable == 0) {
            return;
        }
        showNullLayout(drawable, null, null, null);
    }

    @Override
    public void showNoMore() {
        super.showNoMore();
        List items = adapter.getItems();
        // Drops the LoadingBean footer, which is the last item, and ends the list with a
        // LoadingEndBean, so the loading footer becomes an end marker.
        items.remove(items.size() - 1);
        items = new Items(items);
        items.add(new LoadingEndBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        onShowLoading();
        onLoadData(accountType);
    }

    //显示另外一个detailFragment是去掉加载更多动作
    public void clearLoadMore() {
        // Removing every queued callback cancels a delayed doLoadMore that would otherwise request
        // a page for the previous type.
        canLoadMore = false;
        loadMoreHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setPresenter(MineAccount.Presenter presenter) {
        // When called with null, creates a MineAccountPresenter bound to this fragment as its
        // presenter.
        if (presenter == null) {
            this.presenter = new MineAccountPresenter(this);
        }

    }
}
