/*
 * Shows one tab of the category browser as a two-column grid. The sexId given to newInstance
 * travels through the fragment arguments into initData, then into each load request.
 * onActivityCreated starts the first load. The presenter answers through onSetAdapter with headers
 * and category items, and each item's categoryType decides how many columns it spans.
 */
package com.mivetec.newspreader.module.store.classify;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.mivetec.newspreader.bean.store.StoreClassifyBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.module.base.BaseListFragment;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class StoreClassifyFragment extends BaseListFragment<StoreClassify.Presenter> implements StoreClassify.View {

    private final static String TAG = "StoreClassifyView";

    private String sexId;

    private static final int SPAN_COUNT = 2;


    /**
     * The argument key is the TAG constant, so initData must read with the same key to get the
     * sexId back.
     */
    public static StoreClassifyFragment newInstance(String sexId) {

        Bundle args = new Bundle();
        args.putString(TAG, sexId);
        StoreClassifyFragment fragment = new StoreClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        swipeRefreshLayout.setEnabled(false);
        adapter = new MultiTypeAdapter();
        // Item binders are registered on the adapter with this fragment and sexId before the
        // adapter is attached below.
        Register.getClassifyListItem(adapter, StoreClassifyFragment.this, sexId);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);

        // 标题项(类型61)占满一行,其他项占一列
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The cast assumes each adapter item is a CategoryListBean, which holds for the
                // lists StoreClassifyPresenter builds; a header fills SPAN_COUNT columns, so with
                // 2 columns each header takes a whole row and the categories sit two per row
                // beneath it.
                int type = ((StoreClassifyBean.DataBean.CategoryListBean) adapter.getItems().get(position)).getCategoryType();
                switch (type) {
                    case StoreMainListBean.TYPE_TYPE1:
                    case StoreMainListBean.TYPE_TYPE2:
                        return 1;
                    case StoreMainListBean.TYPE_TYPE1_HEAD:
                        return SPAN_COUNT;
                }
                // Any other type falls back to one column.
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() throws NullPointerException {
        sexId = getArguments().getString(TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onLoadData();
    }

    @Override
    public void onLoadData() {
        onShowLoading();
        presenter.doLoadData(sexId);
    }

    @Override
    public void onSetAdapter(List<?> list) {
        // The list replaces the adapter contents rather than being appended, so each load shows
        // only its latest result.
        Items items = new Items(list);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh reruns the same load with the stored sexId.
        onShowLoading();
        onLoadData();
    }

    @Override
    public void setPresenter(StoreClassify.Presenter presenter) {
        // Assignment happens only when the argument is null: the fragment then builds its own
        // StoreClassifyPresenter bound to itself.
        if (presenter == null) {
            this.presenter = new StoreClassifyPresenter(this);
        }
    }
}
