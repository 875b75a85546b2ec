/*
 * Shows one ranking tab: it reads a tag id and sort id from its arguments, asks the presenter to
 * load, and shows the result in two places. setViews fills one of three fixed header slots by a
 * bean's style_type and makes that slot open the book's detail screen. onSetAdapter shows the list
 * in a RecyclerView, numbering entries from 4 so they follow the three header slots, or shows a
 * single empty-state row. initData must run before onLoadData, because the load uses tagId and
 * sortId.
 */
package com.mivetec.newspreader.module.store.rank;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.NullBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.module.base.BaseListFragment;
import com.mivetec.newspreader.module.detail.BookDetailActivity;
import com.mivetec.newspreader.module.store.base.StoreSort;
import com.mivetec.newspreader.module.store.base.StoreSortPresenter;
import com.mivetec.newspreader.util.GlideFactory;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class StoreRankFragment extends BaseListFragment<StoreSort.Presenter>
        implements StoreSort.View {

    private CardView layout1;
    private RelativeLayout layout2, layout3;

    private static final String TAG = "ClassifyDetailFragment";

    private static final String TAG_ID = "TAG";
    private static final String SORT_ID = "SORT";

    /**
     * Set from the arguments in initData and sent with every load in onLoadData.
     */
    private int tagId, sortId;
    private TextView tv1,tv2,tv3;
    private ImageView iv1,iv2,iv3;

    /**
     * The ids go into the argument Bundle rather than fields, so they survive when Android
     * recreates the fragment.
     */
    public static StoreRankFragment newInstance(int tagId, int sort) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_ID, tagId);
        bundle.putInt(SORT_ID,sort);
        StoreRankFragment fragment = new StoreRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        iv1 = rootView.findViewById(R.id.iv_first);
        iv2 = rootView.findViewById(R.id.iv_second);
        iv3 = rootView.findViewById(R.id.iv_third);

        tv1 = rootView.findViewById(R.id.tv_first);
        tv2 = rootView.findViewById(R.id.tv_second);
        tv3 = rootView.findViewById(R.id.tv_third);

        layout1 = rootView.findViewById(R.id.layout_first);
        layout2 = rootView.findViewById(R.id.layout_second);
        layout3 = rootView.findViewById(R.id.layout_third);

        // Pull-to-refresh is turned off, matching the empty onRefresh.
        swipeRefreshLayout.setEnabled(false);
        // The adapter starts empty; item types must be registered on it before any items of those
        // classes are bound.
        adapter = new MultiTypeAdapter(new ArrayList<>());
        //注册Item对象
        Register.getBookSortListItem(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() throws NullPointerException {
        // getArguments is only set when the fragment was made by newInstance; otherwise this line
        // throws NullPointerException, which the signature declares.
        tagId = getArguments().getInt(TAG_ID);
        sortId = getArguments().getInt(SORT_ID);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each time the host activity is created a new load starts, with the loading state shown
        // before the presenter is asked.
        onLoadData();
    }

    @Override
    public void onLoadData() {
        onShowLoading();
        // The two leading strings are sent empty; only tagId and sortId vary between tabs.
        presenter.doLoadData("", "", tagId,sortId);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void setViews(final StoreMainListBean bean) {
        // style_type picks the slot: 0 fills the first, 1 the second, 2 the third; any other value
        // leaves the header unchanged.
        int s = bean.getStyle_type();
        switch (s) {
            case 0:
                tv1.setText(bean.getBook_name());
                GlideFactory.loadBookCover(getContext(), bean.getBook_icon(), iv1);
                // throttleFirst passes the first tap and drops further taps for one second, so a
                // double tap opens the detail screen once.
                RxView.clicks(layout1).throttleFirst(1, TimeUnit.SECONDS)
                        .as(bindAutoDispose())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // The numeric book id is turned into a String because launch takes
                                // a String.
                                BookDetailActivity.launch(String.valueOf(bean.getBook_id()));
                            }
                        });
                break;
            case 1:
                tv2.setText(bean.getBook_name());
                GlideFactory.loadBookCover(getContext(), bean.getBook_icon(), iv2);
                RxView.clicks(layout2).throttleFirst(1, TimeUnit.SECONDS)
                        .as(bindAutoDispose())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                BookDetailActivity.launch(String.valueOf(bean.getBook_id()));
                            }
                        });
                break;
            case 2:
                tv3.setText(bean.getBook_name());
                GlideFactory.loadBookCover(getContext(), bean.getBook_icon(), iv3);
                RxView.clicks(layout3).throttleFirst(1, TimeUnit.SECONDS)
                        .as(bindAutoDispose())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                BookDetailActivity.launch(String.valueOf(bean.getBook_id()));
                            }
                        });
                break;
        }
    }

    @Override
    public void onSetAdapter(List<?> list) {
        Items items;
        // For a non-empty list the presenter gets the list first, then each name is rewritten in
        // place with its rank: index 0 "Name" becomes "4.Name", index 1 becomes "5.Name".
        if (list.size() > 0) {
            presenter.doDisposeViews(list);
            for (int i = 0; i < list.size(); i++) {
                StringBuilder builder = new StringBuilder()
                        .append(String.valueOf(i+4)).append(".").append(((StoreMainListBean) list.get(i)).getBook_name());
                ((StoreMainListBean) list.get(i)).setBook_name(builder.toString());
            }
            items = new Items(list);
        } else {
            // An empty list shows a single NullBean row carrying the message, instead of a blank
            // list.
            items = new Items();
            NullBean error = new NullBean();
            error.setMsg("暂时还没有书");
            items.add(error);
        }
        adapter.setItems(items);
        // The whole item list is replaced, so every row is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(StoreSort.Presenter presenter) {
        if (presenter == null)
        this.presenter = new StoreSortPresenter(this);
    }

    @Override
    protected int attachLayoutId() {
        // This layout must hold the first, second and third slot views and the list views used in
        // initViews.
        return R.layout.fragment_rank_tab;
    }

}
