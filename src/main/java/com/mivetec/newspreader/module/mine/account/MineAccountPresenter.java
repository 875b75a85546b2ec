/*
 * Fetches account records page by page for a given detail type and hands the accumulated results
 * to the view. doLoadData resets to page 1 and clears the stored beans, while doLoadMore asks for
 * the current pageId. Each finished request either appends its beans, reports no more or reports
 * no data. pageId advances only after a request returns at least one bean.
 */
package com.mivetec.newspreader.module.mine.account;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.bean.mine.AccountBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ServerException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MineAccountPresenter implements MineAccount.Presenter {
    private List<AccountBean> beanList;
    private MineAccount.View view;
    private int pageId;

    public MineAccountPresenter(MineAccount.View view) {
        beanList = new ArrayList<>();
        this.view = view;
    }

    @Override
    public void doRequest(String detailtype, int mPage) {
        List<AccountBean> list = new ArrayList<>();

        // Requests 20 records per page; each returned list is flattened so onNext receives one
        // AccountBean at a time, and the beans are collected into a list that belongs to this
        // request alone.
        RetrofitFactory.getRetrofit().create(MineApi.class)
                .getAccountInfo(MineApiMap.getAccountDetailListMap(detailtype, String.valueOf(mPage), "20"))
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .concatMap(Observable::fromIterable)
                .as(view.bindAutoDispose())
                .subscribe(new Observer<AccountBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AccountBean bean) {
                        bean.setDetailType(detailtype);
                        list.add(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiException apiException = (ApiException) e;
                        // Code 1001 is handled like a finished request and shows whatever beans
                        // arrived before it; with nothing stored at all, doSetAdapter falls
                        // through to showNoData.
                        if (apiException.getCode() == 1001) {
                            doSetAdapter(list);
                        } else if (e.getCause() instanceof ServerException) {
                            doShowDataError(apiException.getErrorMsg());
                        } else {
                            doShowNetError();
                        }
                        // Runs on every error path, after the view has been told.
                        ErrorAction.error();
                    }

                    @Override
                    public void onComplete() {
                        // Example: page 1 with 20 beans moves pageId to 2, so the next doLoadMore
                        // asks for page 2; if that page comes back empty, pageId is 2 and no-more
                        // is shown, whereas an empty page 1 means no data at all.
                        if (list.size() > 0) {
                            pageId++;
                            doSetAdapter(list);
                        } else {
                            if (pageId > 1) {
                                doShowNoMore();
                            } else {
                                view.showNoData();
                            }
                        }
                    }
                });
    }

    @Override
    public void doLoadData(String accountType) {
        pageId = 1;
        beanList.clear();
        doRequest(accountType, pageId);
    }

    @Override
    public void doLoadMore(String accountType) {
        doRequest(accountType, pageId);
    }

    @Override
    public void doSetAdapter(List<AccountBean> list) {
        // beanList keeps every page so far, and the view receives the whole list, not just the new
        // page.
        beanList.addAll(list);
        view.onHideLoading();
        if (beanList.size() > 0) {
            view.onSetAdapter(beanList);
        } else {
            view.showNoData();
        }
    }

    @Override
    public void doShowNoMore() {
        view.onHideLoading();
        view.showNoMore();
    }

    @Override
    public void doRefresh() {
        beanList.clear();
    }

    @Override
    public void doShowNetError() {
        view.onShowNetError();
    }

    @Override
    public void doShowDataError(String message) {
        view.onHideLoading();
        view.onShowDataError(message);
    }
}
