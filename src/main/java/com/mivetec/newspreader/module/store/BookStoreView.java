/*
 * Shows one store category as a grid list 12 span units wide and asks its presenter for more when
 * the user scrolls to the end. The category given to newInstance is stored in the arguments under
 * TAG, read back in initData and used by onLoadData once the activity exists. Each list from the
 * presenter is shown with a loading footer appended. canLoadMore lets the scroll listener start
 * only one load-more at a time, and showNoMore replaces the footer with an end marker.
 */
package com.mivetec.newspreader.module.store;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivetec.newspreader.bean.LoadingBean;
import com.mivetec.newspreader.bean.LoadingEndBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.module.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class BookStoreView extends BaseListFragment<BookStore.Presenter> implements BookStore.View {
    private static final String TAG = "BookStoreView";
    private String categoryId;
    /**
     * Row width in span units: 12 divides into 4 for TYPE1 books, giving three per row, and into 3
     * for grid tiles, giving four per row.
     */
    private static final int SPAN_COUNT = 12;


    public static BookStoreView newInstance(String category) {

        Bundle args = new Bundle();
        args.putString(TAG, category);
        BookStoreView fragment = new BookStoreView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onLoadData();
    }



    @Override
    protected void initViews(View view) {
        super.initViews(view);
        adapter = new MultiTypeAdapter(new ArrayList<>());
        Register.registerRecommendItem(adapter, this);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last item is the footer added by onSetAdapter or showNoMore, not a
                // StoreMainListBean, so it gets full width before the cast below could fail on it.
                if (adapter.getItems().size() < 1) {
                    return SPAN_COUNT;
                } else if (position == adapter.getItems().size() - 1) {
                    return SPAN_COUNT;
                }
                switch (((StoreMainListBean) adapter.getItems().get(position)).getStyle_type()) {
                    case StoreMainListBean.TYPE_TYPE1:
                        return 4;
                    case StoreMainListBean.TYPE_TYPE2:
                    case StoreMainListBean.TYPE_RECYCLER:
                    case StoreMainListBean.TYPE_TYPE1_HEAD:
                    case StoreMainListBean.TYPE_NULL:
                    case StoreMainListBean.TYPE_FOOTER:
                    case StoreMainListBean.TYPE_BANNER:
                        return SPAN_COUNT;
                    case StoreMainListBean.TYPE_GRID:
                        return 3;
                    default:
                        return SPAN_COUNT;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Clearing canLoadMore at once stops later scroll events from queuing more
                // requests; onSetAdapter sets it again when a page arrives, and the request is
                // posted after a 1000 ms delay.
                if (gridLayoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                        && canLoadMore) {
                    canLoadMore = false;
                    new Handler().postDelayed(() -> presenter.doLoadMoreData(), 1000);
                }
            }
        });


    }

    @Override
    protected void initData() {
        categoryId = getArguments().getString(TAG);
    }

    @Override
    public void onLoadData() {
        onShowLoading();
        presenter.doLoadData(categoryId);
    }

    @Override
    public void onSetAdapter(List<?> list) {
        super.onSetAdapter(list);
        // A fresh Items copy gets a LoadingBean footer, so the list ends with a loading row while
        // more pages may follow.
        Items items = new Items(list);
        items.add(new LoadingBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        canLoadMore = true;
    }

    @Override
    public void showNoMore() {
        super.showNoMore();
        List<?> items = adapter.getItems();
        // Treats the last item as the LoadingBean footer and swaps it for a LoadingEndBean;
        // canLoadMore stays false, so scrolling starts no further loads.
        items.remove(items.size() - 1);
        Items items1 = new Items(items);

        items1.add(new LoadingEndBean());
        adapter.setItems(items1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The presenter clears its accumulated list and reloads the stored category.
        presenter.doRefresh();
    }

    @Override
    public void setPresenter(BookStore.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new BookStorePresenter(this);
        }
    }

}
