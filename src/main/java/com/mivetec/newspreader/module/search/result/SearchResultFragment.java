/*
 * Shows one search query's results in a vertical list with pull-to-refresh turned off. The query
 * travels through the fragment arguments from newInstance into initData, then to the presenter
 * when onActivityCreated first loads. onSearchAgain replaces the query, empties the list and loads
 * again. The presenter answers through onSetAdapter, which swaps in the finished item list.
 */
package com.mivetec.newspreader.module.search.result;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.module.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SearchResultFragment extends BaseListFragment<SearchResult.Presenter>
    implements SearchResult.View {

    private String query;

    public static SearchResultFragment newInstance(String query) {
        Bundle args = new Bundle();
        // initData reads the query back under this same "query" key.
        args.putString("query", query);
        SearchResultFragment instance = new SearchResultFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onLoadData();
    }

    @Override
    protected void initViews(android.view.View view) {
        super.initViews(view);

        // Refreshing is disabled and onRefresh is empty, so results change only through onLoadData
        // and onSearchAgain.
        swipeRefreshLayout.setEnabled(false);
        // The list starts empty and mutable, so onSearchAgain can clear it even before the first
        // result arrives.
        adapter = new MultiTypeAdapter(new ArrayList<>());
        Register.getSearchResultItem(adapter, this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() throws NullPointerException {
        // A fragment created without newInstance has no arguments, so getArguments() returns null
        // here.
        query = getArguments().getString("query");
    }

    @Override
    public void setPresenter(SearchResult.Presenter presenter) {
        if (presenter == null) this.presenter = new SearchResultPresenter(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadData() {
        onShowLoading();
        // The query is sent as the single vararg that the presenter reads as params[0].
        presenter.doLoadData(query);

    }

    @Override
    public void onSearchAgain(String query) {
        this.query = query;
        // Clearing and notifying before reloading keeps old results off screen while the new
        // search runs.
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        onLoadData();
    }

    @Override
    public void onSetAdapter(List<?> items) {
        // The whole list is replaced by the presenter's list rather than merged.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        canLoadMore = true;
    }

    @Override
    public void showNoMore() {

    }
}
