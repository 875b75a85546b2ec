/*
 * Lists the books for one category, with two radio groups acting as filters. The category id and
 * sex type come from the arguments, tagId and sortId start at 0, and every load sends all four to
 * a StoreSortPresenter. A change in either group updates one of the two ids and reloads, and the
 * results replace the whole list.
 */
package com.mivetec.newspreader.module.store.classify.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.module.base.BaseListFragment;
import com.mivetec.newspreader.module.store.base.StoreSort;
import com.mivetec.newspreader.module.store.base.StoreSortPresenter;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ClassifyDetailFragment extends BaseListFragment<StoreSort.Presenter> implements StoreSort.View, RadioGroup.OnCheckedChangeListener {

    private final static String TAG = "ClassifyDetailFragment";
    private final static String SEX = "SEX";

    private RadioGroup groupTag;
    private RadioGroup groupSort;

    //分类tag id
    private String categoryId;

    //性别类型
    private String sexType;

    //哪类书的id
    private int tagId;

    //排序方式id
    private int sortId;

    /**
     * The keys here are the TAG and SEX constants, which initData reads back.
     */
    public static ClassifyDetailFragment newInstance(String categoryId, String sexType) {
        Bundle args = new Bundle();
        args.putString(TAG, categoryId);
        args.putString(SEX, sexType);
        ClassifyDetailFragment fragment = new ClassifyDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_classify_detail_tab;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        groupTag = view.findViewById(R.id.group_tag);
        groupSort = view.findViewById(R.id.group_sort);
        // Both groups share one listener, and onCheckedChanged tells them apart only by the
        // checked button id.
        groupTag.setOnCheckedChangeListener(this);
        groupSort.setOnCheckedChangeListener(this);

        swipeRefreshLayout.setEnabled(false);
        adapter = new MultiTypeAdapter();
        //注册
        Register.getBookSortListItem(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() throws NullPointerException {
        categoryId = getArguments().getString(TAG);
        sexType = getArguments().getString(SEX);
        //默认是全部
        tagId = 0;
        //默认排序方式,与sort_boom相同
        sortId = 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onLoadData();
    }

    @Override
    public void onLoadData() {
        onShowLoading();
        // Each load uses the current tagId and sortId, so a filter change takes effect by calling
        // this again.
        presenter.doLoadData(sexType, categoryId, tagId, sortId);
    }

    @Override
    public void onSetAdapter(List<?> list) {
        // The new list replaces every item, so each filter change shows only its own result.
        Items items = new Items(list);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Button ids map to request values: tag_all 0, sort_exclusive 1, tag_serialize 2,
        // tag_finish 3 and sort_new 4 are written to tagId, while sort_boom sets sortId to 0 and
        // sort_all sets it to -1. Any other id leaves both unchanged but still reloads.
        switch (id) {
            case R.id.tag_all:
                tagId = 0;
                break;
            case R.id.tag_serialize:
                tagId = 2;
                break;
            case R.id.tag_finish:
                tagId = 3;
                break;
            case R.id.sort_exclusive:
                tagId = 1;
                break;
            case R.id.sort_new:
                tagId = 4;
                break;
            case R.id.sort_boom:
                sortId = 0;
                break;
            case R.id.sort_all:
                sortId = -1;
                break;
        }

        // The empty-state layout is hidden before reloading so that it does not linger over the
        // new result.
        hideNullLayout();
        onLoadData();
    }


    @Override
    public void setViews(StoreMainListBean data) {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        onLoadData();
    }

    @Override
    public void setPresenter(StoreSort.Presenter presenter) {
        // Assignment happens only when the argument is null: a StoreSortPresenter bound to this
        // fragment is then created.
        if (presenter == null) {
            this.presenter = new StoreSortPresenter(this);
        }
    }
}
