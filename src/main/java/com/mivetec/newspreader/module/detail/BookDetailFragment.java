/*
 * Shows the details of one book, whose id comes from the arguments, as rows in a RecyclerView,
 * with shelf, read and reward buttons and a share menu item. Each load shows the refresh spinner
 * and asks the presenter for the book. Answers come back through the BookDetail.View callbacks,
 * which fill the list, set the title, update the shelf button or show an empty or error layout.
 * mBookdetail, mCollBookBean and isInShelf are shared state, reset on each new load. The buttons
 * and the share item do nothing until the detail has arrived.
 */
package com.mivetec.newspreader.module.detail;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.detail.BookDetailBean;
import com.mivetec.newspreader.bean.platform.ShareBean;
import com.mivetec.newspreader.binder.Register;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.interfaces.PopwindowRewardClickListener;
import com.mivetec.newspreader.module.base.BaseFragment;
import com.mivetec.newspreader.module.mine.login.LoginActivity;
import com.mivetec.newspreader.module.mine.recharge.MineRechargeActivity;
import com.mivetec.newspreader.module.read.ReadActivity;
import com.mivetec.newspreader.util.SettingUtil;
import com.mivetec.newspreader.util.ToastUtils;
import com.mivetec.newspreader.widget.popupwindow.BottomRewardChooserWindow;
import com.mivetec.newspreader.widget.popupwindow.BottomShareChooserWindow;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 书籍详情: the detail rows of one book, with the shelf, read and reward buttons below them and
 * share / reward ranking in the menu. A recommended book is opened in the same screen.
 */
public class BookDetailFragment extends BaseFragment<BookDetail.Presenter>
        implements BookDetail.View, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Also the key under which newInstance stores the book id and initData reads it back.
     */
    private static final String TAG = "BookDetailFragment";

    private String mBookId;
    /**
     * Null until onSetDetailInfo runs, and null again after onNextBook; while it is null, onClick
     * and the share item are ignored.
     */
    private BookDetailBean.BookdetailBean mBookdetail;
    /** The book as saved on this device, null if it is not. */
    private CollBookBean mCollBookBean;
    /**
     * Reset to false on every new detail, set true by onShowIsShelf or onShowAddShelfSuccess; it
     * decides whether the shelf button works and whether the reader gets the saved copy.
     */
    private boolean isInShelf = false;

    private ViewGroup layoutMain;
    private ViewGroup layoutDetail;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Button btnShelf;
    private BottomRewardChooserWindow rewardWindow;

    public static BookDetailFragment newInstance(String bookId) {
        Bundle args = new Bundle();
        args.putString(TAG, bookId);
        BookDetailFragment fragment = new BookDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(BookDetail.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new BookDetailPresenter(this, getContext());
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_book_detail;
    }

    /**
     * The main layout also anchors the reward and share popups at its bottom.
     */
    @Override
    protected ViewGroup attachMainLayout() {
        return layoutMain;
    }

    @Override
    protected ViewGroup attachSecondLayout() {
        return layoutDetail;
    }

    @Override
    protected void initData() throws NullPointerException {
        // Needs the bundle built by newInstance; without arguments, getArguments() is null and
        // this throws.
        mBookId = getArguments().getString(TAG);
    }

    @Override
    protected void initViews(View view) {
        layoutMain = view.findViewById(R.id.layout_main);
        layoutDetail = view.findViewById(R.id.layout_detail);
        swipeRefreshLayout = view.findViewById(R.id.detail_refresh);
        recyclerView = view.findViewById(R.id.detail_recycler);
        btnShelf = view.findViewById(R.id.btn_detail_shelf);
        // A swipe reloads the same book id.
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        // The row types must be registered here, before onSetAdapter hands the adapter rows of
        // those types.
        Register.getBookDetailItem(adapter, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        btnShelf.setOnClickListener(this);
        view.findViewById(R.id.btn_detail_read).setOnClickListener(this);
        view.findViewById(R.id.btn_detail_reward).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs after initViews, because onLoadData uses swipeRefreshLayout.
        onLoadData();
    }

    /**
     * onRefresh calls the presenter directly instead, since a swipe already shows the spinner.
     */
    private void onLoadData() {
        onShowLoading();
        presenter.doLoadData(mBookId);
    }

    /**
     * Opens another book (a recommendation) in this screen.
     */
    public void onNextBook(String bookId) {
        mBookId = bookId;
        // Clearing the old detail makes clicks and the share item wait for the new book, so a tap
        // can't act on the previous one.
        mBookdetail = null;
        mCollBookBean = null;
        setShelfState(false);
        recyclerView.scrollToPosition(0);
        onLoadData();
    }

    /**
     * The book for the reader: the saved copy if there is one, else the one built from the detail.
     */
    public CollBookBean getCollBookBean() {
        // Without a saved copy this reads mBookdetail, so callers must have the detail; onClick
        // checks it first.
        if (mCollBookBean != null) {
            return mCollBookBean;
        }
        return mBookdetail.getCollBookBean();
    }

    @Override
    public void onClick(View v) {
        if (mBookdetail == null) return;
        switch (v.getId()) {
            case R.id.btn_detail_shelf:
                // Already on the shelf: do nothing (setShelfState also disables the button).
                if (isInShelf) return;
                // An empty account uid means no one is logged in, so the login screen opens
                // instead of the request.
                if (TextUtils.isEmpty(SettingUtil.getInstance().getAccountUid())) {
                    LoginActivity.launch();
                } else {
                    presenter.doAddShelf(mBookId);
                }
                break;
            case R.id.btn_detail_read:
                // a book saved on this device reads its saved chapters and keeps its reading record
                ReadActivity.launch(getCollBookBean(), isInShelf && mCollBookBean != null, null);
                break;
            case R.id.btn_detail_reward:
                // Rewarding has the same login rule as adding to the shelf.
                if (TextUtils.isEmpty(SettingUtil.getInstance().getAccountUid())) {
                    LoginActivity.launch();
                } else {
                    showRewardWindow();
                }
                break;
        }
    }

    private void showRewardWindow() {
        // A new window is built on each tap and kept in rewardWindow so the callbacks below can
        // dismiss it.
        rewardWindow = new BottomRewardChooserWindow(getContext(), new PopwindowRewardClickListener() {
            @Override
            public void onSubmit(int money) {
                // A negative amount, for example -1, only shows a hint and leaves the window open.
                // An amount of 10 sends doReward(mBookId, 10) and closes the window.
                if (money < 0) {
                    ToastUtils.show(getString(R.string.detail_reward_choose));
                    return;
                }
                presenter.doReward(mBookId, money);
                rewardWindow.dismiss();
            }

            @Override
            public void onRecharge() {
                rewardWindow.dismiss();
                MineRechargeActivity.launch();
            }
        });
        rewardWindow.showAtLocation(layoutMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_book_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is handled only once the detail is loaded; before that the item falls through to
        // super.
        if (mBookdetail != null && item.getItemId() == R.id.action_share) {
            presenter.doGetShareInfo(mBookId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Text, enabled state and isInShelf change together here so that they can't disagree.
     */
    private void setShelfState(boolean inShelf) {
        isInShelf = inShelf;
        btnShelf.setText(inShelf ? R.string.button_isAddShelf : R.string.button_addShelf);
        btnShelf.setEnabled(!inShelf);
    }

    @Override
    public void onSetDetailInfo(BookDetailBean.BookdetailBean bookdetail) {
        mBookdetail = bookdetail;
        // Looks up the saved copy for this id again on each detail; it is null if the book is not
        // stored on the device.
        mCollBookBean = CollBookHelper.getsInstance().findBookById(mBookId);
        // The shelf state starts false for each detail and becomes true only if onShowIsShelf
        // follows.
        setShelfState(false);
        // Assumes the host activity is an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(bookdetail.getBook_name());
        }
    }

    @Override
    public void onShowIsShelf() {
        setShelfState(true);
    }

    @Override
    public void onShowAddShelfSuccess() {
        setShelfState(true);
        // save the book with its whole chapter index, as the shelf reads it from the database
        presenter.setBookInfo(mBookId, mBookdetail.getCollBookBean());
    }

    @Override
    public void onRewardSuccess(String coin) {
        ToastUtils.show(getString(R.string.detail_reward_success));
    }

    @Override
    public void onRewardFailByBalance() {
        ToastUtils.show(getString(R.string.detail_reward_no_balance));
    }

    @Override
    public void onGetShareInfoSuccess(ShareBean shareBean) {
        new BottomShareChooserWindow(getActivity(), shareBean)
                .showAtLocation(layoutMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onSetAdapter(List<?> list) {
        // Hides any empty or error layout left by an earlier showNoData or onShowNetError before
        // the rows show.
        hideNullLayout();
        adapter.setItems(list);
        // setItems replaces the whole list, so all rows are redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        presenter.doLoadData(mBookId);
    }

    @Override
    public void onShowLoading() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onHideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showNoData() {
        onHideLoading();
        // No retry button here (null text and listener), unlike the network error layout.
        showNullLayout(R.mipmap.error_state_book, getString(R.string.detail_no_book), null, null);
    }

    @Override
    public void showNoMore() {
    }

    @Override
    public void onShowNetError() {
        onHideLoading();
        // Retry goes through onLoadData, so the spinner shows again.
        showNullLayout(R.mipmap.error_state_default, getString(R.string.network_error),
                getString(R.string.detail_retry), v -> onLoadData());
    }
}
