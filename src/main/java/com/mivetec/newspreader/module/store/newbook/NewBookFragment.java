/*
 * Grid fragment for the new book page, built on the StoreSort contract. It loads once the activity
 * exists, and the presenter returns a mixed list of banner, section title and book rows. A span
 * lookup puts book rows three to a grid row, while every other row fills the width.
 */
package com.mivetec.newspreader.module.store.newbook;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.module.base.BaseListFragment;
import com.mivetec.newspreader.module.store.base.StoreSort;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewBookFragment extends BaseListFragment<StoreSort.Presenter> implements StoreSort.View {

    private static final String TAG = "NewBookFragment";
    /**
     * Columns per grid row; full-width rows return this value as their span.
     */
    private static final int SPAN_COUNT = 3;

    public static NewBookFragment newInstance() {
        Bundle args = new Bundle();
        NewBookFragment fragment = new NewBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {}

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        adapter = new MultiTypeAdapter();
        Register.registerNewBookItem(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With no items yet, every position gets the full width.
                if (adapter.getItems().size() < 1) {
                    return SPAN_COUNT;
                }
                // Every item must be a StoreMainListBean or this cast fails. Example: a banner, a
                // title and six books give one full row, one full row, then two rows of three
                // books.
                StoreMainListBean item = (StoreMainListBean) adapter.getItems().get(position);
                int style_type = item.getStyle_type();
                // book items (style 1) take one column, everything else spans the full row
                if (style_type != StoreMainListBean.TYPE_TYPE1) {
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onLoadData();
    }

    @Override
    public void onLoadData() {
        onShowLoading();
        // NewBookPresenter ignores these arguments, so the nulls and -1 values only fill the
        // signature.
        presenter.doLoadData(null, null, -1, -1);
    }

    @Override
    public void onSetAdapter(List<?> items) {
        Items oldItems = new Items(items);
        adapter.setItems(oldItems);
        adapter.notifyDataSetChanged();
        canLoadMore = true;
    }

    @Override
    public void setViews(StoreMainListBean bean) {}

    @Override
    public void onRefresh() {
        super.onRefresh();
        onShowLoading();
        // Refresh reloads through onLoadData, since the presenter's doRefresh does nothing.
        onLoadData();
    }

    @Override
    public void setPresenter(StoreSort.Presenter presenter) {
        if (presenter == null) {
            // A null argument leads to a NewBookPresenter bound to this fragment.
            this.presenter = new NewBookPresenter(this);
        }
    }
}
