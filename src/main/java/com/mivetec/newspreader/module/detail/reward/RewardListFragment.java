/*
 * Shows a book's reward ranking as a paged list. It reads the book id and cover path from its
 * arguments and asks the presenter for the first page once the activity exists. It requests each
 * next page when the user scrolls onto the trailing footer row. The presenter calls back with the
 * whole accumulated list, the caller's own rank and reward, or an end-of-list signal, and the
 * adapter's items are rebuilt each time. canLoadMore is cleared on each page request and set again
 * when a page arrives, which keeps repeated scroll events from queuing extra requests.
 */
package com.mivetec.newspreader.module.detail.reward;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.LoadingBean;
import com.mivetec.newspreader.bean.LoadingEndBean;
import com.mivetec.newspreader.bean.NullBean;
import com.mivetec.newspreader.bean.detail.RewardsListBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.module.base.BaseListFragment;
import com.mivetec.newspreader.util.GlideFactory;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class RewardListFragment extends BaseListFragment<RewardList.Presenter> implements RewardList.View{
    private static final String TAG = "RewardListFragment";
    private static final String PATH = "imgPath";
    private String mBookId;
    private ImageButton rewardSort;
    /**
     * Static, so the chosen sort is shared by every instance. initData sets it back to 0, and
     * onSortData overwrites it so later page loads use the new order.
     */
    private static int sort;
    private TextView myReward;
    private TextView myRank;
    private ImageView bookImg;
    private String bookImgPath;

    public static RewardListFragment newInstance(String bookId,String imgPath){
        Bundle args = new Bundle();
        args.putString(TAG,bookId);
        args.putString(PATH,imgPath);
        RewardListFragment fragment = new RewardListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds its own presenter only when handed null; a non-null argument is not stored here.
     */
    @Override
    public void setPresenter(RewardList.Presenter presenter) {
        if(presenter == null) {
            this.presenter = new RewardListPresenter(this);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        bookImg = view.findViewById(R.id.item_detail_bookImg);

        // Pull-to-refresh is off, so further rows arrive through the scroll listener below.
        swipeRefreshLayout.setEnabled(false);
        adapter = new MultiTypeAdapter(new Items());
        // 关联Model和View
        Register.getRewardListItem(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the last row is visible. With 20 rewards plus the loading footer the
                // adapter holds 21 items, and last position 20 + 1 equals 21.
                if(lastVisibleItemPosition + 1 == adapter.getItemCount()){
                    if (canLoadMore) {
                        // Cleared before the delayed request so further scroll events cannot queue
                        // duplicate page loads; onSetAdapter sets it again.
                        canLoadMore = false;
                        new Handler().postDelayed(() -> {
                            presenter.doLoadMoreData(mBookId,sort);
                        }, 1000);
                    }
                }

            }
        });

        myReward = view.findViewById(R.id.my_reward);
        myRank = view.findViewById(R.id.my_rank);
        GlideFactory.loadBookCover(getContext(), bookImgPath, bookImg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested here with the current sort.
        onLoadData(sort);
    }

    @Override
    protected void initData() throws NullPointerException{
        // Reset because the static field would otherwise carry over a previous screen's sort.
        sort = 0;
        mBookId = getArguments().getString(TAG);
        bookImgPath = getArguments().getString(PATH);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_reward;
    }

    @Override
    public void onSetAdapter(List<?> list) {
        Items oldItems ;
        // A non-empty list gets a LoadingBean footer, the row the scroll listener waits for. An
        // empty one shows a single NullBean message instead.
        if(list.size() > 0){
            oldItems = new Items(list);
            oldItems.add(new LoadingBean());
        }else{
            oldItems = new Items();
            NullBean nullBean = new NullBean();
            nullBean.setMsg("暂时还没有人打赏");
            oldItems.add(nullBean);
        }
        adapter.setItems(oldItems);
        adapter.notifyDataSetChanged();
        // Re-arms paging only after the new items are in place.
        canLoadMore = true;
    }

    @Override
    public void onSetInfo(RewardsListBean list) {
        myRank.setText(list.getMyrank());
        myReward.setText(list.getMyreward());
    }

    @Override
    public void onLoadData(int sort) {
        onShowLoading();
        presenter.doLoadData(mBookId,sort);
    }

    /**
     * Drops the last item, which is the LoadingBean footer added in onSetAdapter, and puts a
     * LoadingEndBean in its place. This method does not set canLoadMore again.
     */
    @Override
    public void showNoMore() {
        super.showNoMore();
        List<?> oldItems = adapter.getItems();
        oldItems.remove(oldItems.size() - 1);
        Items newItems = new Items(oldItems);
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
    public void onSortData(int sort) {
        // Stored before loading so the scroll listener's later page requests use the same sort.
        RewardListFragment.sort = sort;
        onShowLoading();
        presenter.doSortData(mBookId,sort);
    }
}
