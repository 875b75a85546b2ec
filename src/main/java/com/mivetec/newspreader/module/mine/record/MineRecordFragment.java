/*
 * Shows the user's records as a paged, swipe-to-delete list and forwards user actions to the
 * presenter. Once the activity exists it asks for page one, and the presenter answers through
 * onSetAdapter, showNoMore, showNoData or the delete callbacks. While records are shown, the last
 * adapter item is a footer (loading, later end-of-list), so record positions match the presenter's
 * list indices and counts include the footer. The canLoadMore flag gates scroll-triggered paging
 * between a request and its result.
 */
package com.mivetec.newspreader.module.mine.record;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.LoadingBean;
import com.mivetec.newspreader.bean.LoadingEndBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.interfaces.AlertDialogButtonClickListener;
import com.mivetec.newspreader.module.base.BaseListFragment;
import com.mivetec.newspreader.util.SettingUtil;
import com.mivetec.newspreader.widget.AlertDialogOverall;
import com.mivetec.newspreader.widget.SwipeItemLayout;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.shape.RectLightShape;

public class MineRecordFragment extends BaseListFragment<MineRecord.Presenter> implements MineRecord.View {

    /**
     * Sent as the record id to ask for deletion of every record; the presenter compares against it
     * to choose the clear-all path.
     */
    public static final String DELETE_ALL = "0";

    private static final String TAG = "MineVipFragment";
    private static MineRecordFragment instance;
    private HighLight highLight;

    public static MineRecordFragment newInstance() {
        return new MineRecordFragment();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Pull-to-refresh is turned off, so new pages come only from scrolling.
        swipeRefreshLayout.setEnabled(false);
        view.findViewById(R.id.fragment_toolbar_divider).setVisibility(View.VISIBLE);
        adapter = new MultiTypeAdapter();
        Register.getRecordListItem(adapter, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item becomes visible
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && canLoadMore) {
                    canLoadMore = false;
                    Handler handler = new Handler();
                    handler.postDelayed(() -> presenter.doLoadMore(), 1000);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_delete, menu);
        menu.findItem(R.id.action_delete).setOnMenuItemClickListener(item -> {
            // The confirmation dialog opens only when the adapter has items; returning false
            // otherwise leaves the menu click unconsumed.
            if (adapter.getItemCount() > 0) {
                AlertDialogOverall deleteDialog = new AlertDialogOverall(getContext(),
                        getString(R.string.dialog_del_title), getString(R.string.dialog_del_content), null, new AlertDialogButtonClickListener() {
                    @Override
                    public void onPositive() {
                        // The position argument is not used on the delete-all path.
                        onDoDeleteRecord(DELETE_ALL, 0);
                    }
                });
                deleteDialog.show();
                return true;
            } else {
                return false;
            }
        });
    }

    @Override
    protected void initData() throws NullPointerException {
        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested once the host activity exists, with the loading state shown
        // until the presenter responds.
        onLoadData();
    }

    @Override
    public void onLoadData() {
        onShowLoading();
        presenter.doLoadData();
    }

    @Override
    public void onDoDeleteRecord(String id, int position) {
        onShowLoading();
        presenter.doDeleteRecord(id, position);
    }

    @Override
    public void showDeleteRecord(int position) {
        onHideLoading();
        // The position is both the adapter index and the presenter's list index, because the
        // footer sits after all records.
        adapter.getItems().remove(position);
        adapter.notifyItemRemoved(position);
        // Fewer than two items means only the footer is left: one record plus footer is 2,
        // deleting it leaves 1, so the empty layout replaces the list.
        if (adapter.getItemCount() < 2) {
            showNoData();
        }
    }

    @Override
    public void showDelAllRecord() {
        onHideLoading();
        // The footer is cleared as well, leaving the list fully empty before the no-data layout
        // shows.
        adapter.getItems().clear();
        showNoData();
    }

    @Override
    public void showGuide() {
        // The guide appears only on the first visit, and the setting is flipped right after
        // showing it. autoRemove(false) with intercept(true) keeps the overlay up and catching
        // touches until removeGuide is called.
        if (SettingUtil.getInstance().isFirstInRecord()) {
            highLight = new HighLight(getActivity())
                    .autoRemove(false)
                    .intercept(true)
                    .addHighLight(R.id.midPoint, R.layout.guide_record, new OnBottomPosCallback(1.0f), new RectLightShape());
            highLight.show();
            SettingUtil.getInstance().setFirstInRecord();
        }
    }

    @Override
    public void removeGuide() {
        highLight.remove();
    }
    
    @Override
    public void showNoData() {
        showNullLayout(R.mipmap.error_state_record_read, null, null, null);
    }

    @Override
    public void showNoMore() {
        super.showNoMore();
        // Replace the loading footer with the end-of-list footer
        List<?> currentItems = adapter.getItems();
        // Relies on the last item being the LoadingBean footer added by onSetAdapter; it is
        // dropped and an end footer appended in a new Items copy.
        currentItems.remove(currentItems.size() - 1);
        Items newItems = new Items(currentItems);
        newItems.add(new LoadingEndBean());
        adapter.setItems(newItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        onShowLoading();
        presenter.doRefresh();
    }

    @Override
    public void onSetAdapter(List<?> beanList) {
        // The presenter's whole accumulated list is copied and the loading footer appended, so
        // each page replaces the adapter contents rather than adding to them.
        Items items = new Items(beanList);
        items.add(new LoadingBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        showGuide();
        // Scroll paging is re-enabled only after the new page is in place.
        canLoadMore = true;
    }

    @Override
    public void setPresenter(MineRecord.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new MineRecordPresenter(this);
        }
    }
}
