/*
 * Loads the shelf list from the server and deletes books either remotely or from the local
 * database, reporting each outcome to the view given in the constructor. doLoadData flattens the
 * response into single beans and gathers them into a list that belongs to that call alone. It
 * hands the list to doSetAdapter only on completion or on the 1001 error. Results and errors reach
 * the view through doSetAdapter, doShowNetError, doShowDataError or doSuccess, and the first three
 * hide the loading indicator before updating the view.
 */
package com.mivetec.newspreader.module.shelf;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.api.ShelfApi;
import com.mivetec.newspreader.api.ShelfApiMap;
import com.mivetec.newspreader.bean.BaseBookDetailBean;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ServerException;
import com.mivetec.newspreader.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BookShelfPresenter implements BookShelf.Presenter {
    private BookShelf.View view;

    public BookShelfPresenter(BookShelf.View view) {
        this.view = view;
    }

    @Override
    public void doLoadData() {
        // Filled by onNext and read by onComplete or onError; it is created fresh for each call,
        // so repeated loads never mix results.
        List<BaseBookDetailBean> bookDetailBeans = new ArrayList<>();

        RetrofitFactory.getRetrofit().create(ShelfApi.class)
                .getShelfList(BaseApiMap.getNoparamApiMap())
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .concatMap(baseBookDetailBeans -> Observable.fromIterable(baseBookDetailBeans))
                .as(view.bindAutoDispose())
                .subscribe(new Observer<BaseBookDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBookDetailBean baseBookDetailBean) {
                        bookDetailBeans.add(baseBookDetailBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiException apiException = (ApiException) e;
                        // 1001: the shelf is empty, show the empty state
                        if (apiException.getCode() == 1001) {
                            // The list gathered so far goes to doSetAdapter, and an empty list
                            // makes it show the no-data state instead of an error.
                            doSetAdapter(bookDetailBeans);
                        } else if (e.getCause() instanceof ServerException) {
                            doShowDataError(apiException.getErrorMsg());
                        } else {
                            doShowNetError();
                        }
                        // Logged on every error path, including the 1001 case.
                        ErrorAction.print(e);
                    }

                    @Override
                    public void onComplete() {
                        doSetAdapter(bookDetailBeans);
                    }
                });
    }


    @Override
    public void doDeleteBook(String bookIds) {
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the view can be updated.
        RetrofitFactory.getRetrofit().create(ShelfApi.class)
                .compileShelf(ShelfApiMap.complieShelfMap(bookIds, 2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(bean -> {
                            // An error_code of 0 counts as success; any other code shows the
                            // message carried by the response.
                            if (bean.getError_code() == 0) {
                                doSuccess();
                            } else {
                                doShowDataError(bean.getMessage());
                            }
                        },
                        throwable -> {
                            // Any stream error shows a fixed message rather than the throwable's
                            // own text.
                            doShowDataError("删除失败");
                        });
    }

    @Override
    public void doDeleteBookOnSql(List<String> ids) {
        // Removes the given ids from the local database on the io scheduler; each string the
        // removal emits is only logged.
        CollBookHelper.getsInstance()
                .removeBookById(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String o) {
                        LogUtil.log(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onDeleteSqlSuccess();
                    }

                    @Override
                    public void onComplete() {
                        // The view gets this same callback from onError as well.
                        view.onDeleteSqlSuccess();
                    }
                });
    }

    @Override
    public void doRefresh() {

    }

    @Override
    public void doSuccess() {
        view.onSuccess();
    }

    @Override
    public void doSetAdapter(List<BaseBookDetailBean> bookDetailBeans) {
        view.onHideLoading();
        // With nothing to show, the no-data view is shown instead of an adapter update.
        if (bookDetailBeans.size() > 0) {
            view.onSetAdapter(bookDetailBeans);
        }else {
            view.showNoData();
        }
    }

    @Override
    public void doShowNetError() {
        view.onHideLoading();
        view.onShowNetError();
    }

    @Override
    public void doShowDataError(String error) {
        view.onHideLoading();
        view.onShowDataError(error);
    }
}
