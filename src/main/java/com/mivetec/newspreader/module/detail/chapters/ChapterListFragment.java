/*
 * Shows a book's chapters as a paged list and lets the user flip the sort order. It reads the book
 * details from its arguments, asks ChapterListPresenter for pages, and renders each result with a
 * trailing LoadingBean footer. Scrolling onto that footer requests the next page, and when the
 * presenter reports no more data the footer is swapped for a LoadingEndBean. The sort value (0 or
 * 1, from the checkbox) goes with every request. canLoadMore stays false between a load-more
 * request and the next onSetAdapter, so the footer triggers one request at a time.
 */
package com.mivetec.newspreader.module.detail.chapters;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.LoadingBean;
import com.mivetec.newspreader.bean.LoadingEndBean;
import com.mivetec.newspreader.bean.detail.BookDetailBean;
import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.module.base.BaseListFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ChapterListFragment extends BaseListFragment<ChapterList.Presenter> implements ChapterList.View{

    private static final String TAG = "ChapterListFragment";

    /**
     * Static, so it is shared by all instances. initData resets it to 0; the checkbox sets 1 when
     * checked and 0 otherwise.
     */
    private static int sort;

    /**
     * Stored book found by id, or null when absent; see getCollBookBean.
     */
    private CollBookBean mCollBookBean;
    private BookDetailBean.BookdetailBean detailBean;
    private String bookId;

    private TextView chapterTag;    //书籍标签
    private TextView chapterNum;    //总章节数
    private CheckBox chapterSort;   //升降序按钮


    /**
     * Arguments carry the book details serialized under TAG, which initData reads back.
     */
    public static ChapterListFragment newInstance(BookDetailBean.BookdetailBean bean){
        Bundle data = new Bundle();
        data.putSerializable(TAG, bean);
        ChapterListFragment fragment = new ChapterListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Pull-to-refresh is turned off, so pages arrive through scrolling and the sort toggle.
        swipeRefreshLayout.setEnabled(false);

        adapter = new MultiTypeAdapter();
        Register.getChapterListItem(adapter,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // Fires when the footer row appended by onSetAdapter becomes visible; with 100
            // chapters plus the footer, that is position 100 of 101 items. The one-second delay
            // keeps the loading footer on screen before the next page is requested with the
            // current sort.
            if (lastVisibleItem == adapter.getItemCount() - 1) {
                if (canLoadMore) {
                    canLoadMore = false;
                    new Handler().postDelayed(() -> presenter.doLoadMoreData(bookId,sort), 1000);
                }
            }
            }
        });

        chapterTag = view.findViewById(R.id.chapter_tag);
        chapterNum = view.findViewById(R.id.chapter_num);
        chapterSort = view.findViewById(R.id.chapter_sort);

        // throttleFirst ignores further taps within a second of the first, so sort reloads happen
        // at most once per second.
        RxView.clicks(chapterSort)
                .throttleFirst(1, TimeUnit.SECONDS)
                .as(bindAutoDispose())
                .subscribe(o -> {
                    if(chapterSort.isChecked()){
                        sort = 1;
                    }else {
                        sort = 0;
                    }
                    onSortData(sort);
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onLoadData(sort);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_chapter;
    }

    @Override
    protected void initData() throws NullPointerException{
        sort = 0;
        // Missing arguments or missing serialized details end in the declared
        // NullPointerException.
        detailBean = (BookDetailBean.BookdetailBean)getArguments().getSerializable(TAG);
        bookId = detailBean.getBook_id();
        this.mCollBookBean = CollBookHelper.getsInstance().findBookById(bookId);
    }

    /**
     * Falls back to the CollBookBean taken from the book details when no stored book was found,
     * and keeps it for later calls.
     */
    public CollBookBean getCollBookBean(){
        if (mCollBookBean == null){
            this.mCollBookBean = detailBean.getCollBookBean();
        }
        return mCollBookBean;
    }

    //设置适配器数据
    @Override
    public void onSetAdapter(List<?> list) {
        // The presenter passes its whole accumulated chapter list, so the adapter contents are
        // replaced rather than appended. The footer is re-added each time and loading more is
        // enabled again.
        Items items = new Items(list);
        items.add(new LoadingBean());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        canLoadMore = true;
    }

    @Override
    public void onLoadData(int sort) {
        onShowLoading();
        presenter.doLoadData(bookId, sort);
    }

    @Override
    public void onSortData(int sort) {
        onShowLoading();
        presenter.doSortData(bookId,sort);
    }

    @Override
    public void onSetInfo(ChaptersBean.BookdetailBean bookdetail) {
        chapterTag.setText(bookdetail.getBook_tag());
        // Fills the chapter count into the splice_chapterCount string resource.
        chapterNum.setText(String.format(getString(R.string.splice_chapterCount),Integer.valueOf(bookdetail.getChapter_num())));
    }

    @Override
    public void showNoMore() {
        super.showNoMore();
        // Expects the last item to be the LoadingBean footer, which is removed and replaced with a
        // LoadingEndBean. The presenter calls this only when pageId is past 1, that is after a
        // page was already shown, so the footer is present.
        List oldItems = adapter.getItems();
        oldItems.remove(oldItems.size() - 1);
        Items newItems = new Items(oldItems);
        newItems.add(new LoadingEndBean());
        adapter.setItems(newItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Asks the presenter to reload from page 1 with the current book and sort.
        super.onRefresh();
        onShowLoading();
        presenter.doRefresh();
    }

    @Override
    public void setPresenter(ChapterList.Presenter presenter) {
        // When passed null, builds a ChapterListPresenter bound to this fragment.
        if (presenter == null){
            this.presenter = new ChapterListPresenter(this);
        }
    }
}
