/*
 * Loads a book's reward ranking one page at a time and feeds it to the view. Each doLoadData call
 * fetches the page for the current pageId and sort and splits the response into items. On
 * completion it either appends them to beanList and advances pageId, or reports no more data or no
 * data at all. doSortData and doRefresh clear beanList and restart at page 1, while doLoadMoreData
 * keeps both and fetches the next page.
 */
package com.mivetec.newspreader.module.detail.reward;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.api.BookDetailApi;
import com.mivetec.newspreader.api.BookDetailMap;
import com.mivetec.newspreader.bean.detail.RewardsListBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ServerException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RewardListPresenter implements RewardList.Presenter{
    private RewardList.View view;
    /**
     * Next page to fetch. It starts at 1 and advances only after a page that had items.
     */
    private int pageId;
    private int sortId;
    /**
     * All rows loaded so far; the view receives this whole list, not just the newest page.
     */
    private List<RewardsListBean.RewardListBean> beanList = new ArrayList<>();
    private String bookId;

    public RewardListPresenter(RewardList.View view){
        this.view = view;
        pageId = 1;
    }

    @Override
    public void doLoadData(String bookId,int sortId) {
        // Kept so doRefresh can reload without arguments.
        this.bookId = bookId;
        this.sortId = sortId;
        // Fresh per call, so each request collects only its own page's rows.
        RewardsListBean infoBean = new RewardsListBean();
        List<RewardsListBean.RewardListBean> rewardList = new ArrayList<>();
        RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                .getRewardList(BookDetailMap.getRewardListMap(bookId,String.valueOf(sortId),pageId))
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .flatMap(rewardsListBean -> {
                    // Copied from every page, but the view gets them only for page 1 (see
                    // onComplete).
                    infoBean.setMyrank(rewardsListBean.getMyrank());
                    infoBean.setMyreward(rewardsListBean.getMyreward());
                    return Observable.fromIterable(rewardsListBean.getRewardList());
                })
                .as(view.bindAutoDispose())
                .subscribe(new Observer<RewardsListBean.RewardListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(RewardsListBean.RewardListBean itemBean) {
                        rewardList.add(itemBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Server-side failures show the server's message; anything else is shown
                        // as a network error.
                        if (e.getCause() instanceof ServerException) {
                            doShowDataError(((ApiException) e).getErrorMsg());
                        } else {
                            doShowNetError();
                        }
                        ErrorAction.error();
                    }

                    @Override
                    public void onComplete() {
                        // Example: page 1 brings 20 rows, so the info is set, pageId becomes 2 and
                        // the adapter gets 20 rows. If page 2 is then empty, pageId > 1 shows the
                        // end footer, while an empty page 1 shows the no-data state.
                        if (rewardList.size()>0) {
                            if(pageId == 1){
                                doSetInfo(infoBean);
                            }
                            pageId++;
                            doSetAdapter(rewardList);
                        }else{
                            if(pageId > 1){
                                doShowNoMore();
                            }else {
                                view.showNoData();
                            }
                        }
                    }
                });
    }

    @Override
    public void doLoadMoreData(String bookId,int sortId) {
        doLoadData(bookId,sortId);
    }

    @Override
    public void doSortData(String bookId, int sortId) {
        // Sorting discards earlier pages because their order no longer matches.
        beanList.clear();
        pageId = 1;
        doLoadData(bookId,sortId);
    }

    @Override
    public void doSetAdapter(List<RewardsListBean.RewardListBean> items) {
        // Appends the page, then hides the loading indicator and hands over the combined list.
        beanList.addAll(items);
        view.onHideLoading();
        if(beanList.size() > 0){
            view.onSetAdapter(beanList);
        }else{
            view.showNoData();
        }
    }

    @Override
    public void doShowNoMore() {
        view.onHideLoading();
        view.showNoMore();
    }

    @Override
    public void doSetInfo(RewardsListBean list) {
        view.onSetInfo(list);
    }

    @Override
    public void doRefresh() {
        // Reuses the book and sort remembered by the last doLoadData call.
        beanList.clear();
        pageId = 1;
        doLoadData(bookId,sortId);
    }

    @Override
    public void doShowNetError() {
        view.onHideLoading();
        view.onShowNetError();
    }

    @Override
    public void doShowDataError(String msg) {
        view.onHideLoading();
        view.onShowDataError(msg);
    }
}
