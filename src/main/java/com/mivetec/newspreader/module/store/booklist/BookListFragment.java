/*
 * Shows the books of one group as a vertical list with a footer row, loading page after page as
 * the user scrolls. The group id passes through the fragment arguments into initData,
 * onActivityCreated starts the first load, and the presenter's results come back through
 * onSetAdapter or showNoMore. The canLoadMore flag gates paging: it is cleared when a load is
 * requested and set again once a page has been shown.
 */
package com.mivetec.newspreader.module.store.booklist;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivetec.newspreader.bean.LoadingBean;
import com.mivetec.newspreader.bean.LoadingEndBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.module.base.BaseListFragment;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 书籍分类列表
 */

public class BookListFragment extends BaseListFragment<BookList.Presenter> implements BookList.View {

    private static final String TAG = "BookListFragment";
    private String groupId;

    /**
     * 获取分类书籍列表
     *
     * @param groupId 分类Id
     * @return 分类详情信息
     */
    public static BookListFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString(TAG, groupId);
        BookListFragment fragment = new BookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        swipeRefreshLayout.setEnabled(false);
        adapter = new MultiTypeAdapter();
        Register.getBookSortListItem(adapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                // 滑到最后一项时延迟加载下一页
                if (lastVisibleItem == (totalItemCount - 1) && canLoadMore) {
                    canLoadMore = false;
                    new Handler().postDelayed(() -> presenter.doLoadMoreData(groupId), 1000);
                }
            }
        });

    }

    @Override
    protected void initData() throws NullPointerException {
        groupId = getArguments().getString(TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onLoadData();
    }


    @Override
    public void onLoadData() {
        onShowLoading();
        presenter.doLoadData(groupId);
    }

    @Override
    public void onSetAdapter(List<?> list) {
        Items items = new Items(list);
        // Each call rebuilds the items from the list the presenter passes, then appends a loading
        // footer.
        items.add(new LoadingBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        canLoadMore = true;
    }

    @Override
    public void showNoMore() {
        super.showNoMore();
        List items = adapter.getItems();
        // Drops the trailing LoadingBean footer before adding the end marker; the presenter
        // reports no more only after a page has been shown, so the footer exists. canLoadMore
        // stays false, so scrolling loads nothing further.
        items.remove(items.size() - 1);
        Items items1 = new Items(items);
        items1.add(new LoadingEndBean());
        adapter.setItems(items1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        onLoadData();
    }

    @Override
    public void setPresenter(BookList.Presenter presenter) {
        // A presenter is created only when the argument is null; a non-null argument is not
        // stored.
        if (presenter == null) {
            this.presenter = new BookListPresenter(BookListFragment.this);
        }
    }
}
