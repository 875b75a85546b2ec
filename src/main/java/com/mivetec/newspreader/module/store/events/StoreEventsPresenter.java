/*
 * Loads store events for the events view. One request is unwrapped by RetrofitFactory, and its
 * list is flattened into single beans that are collected and handed to the view on completion.
 * Every outcome hides the loading indicator first, then shows the rows, the empty state or an
 * error.
 */
package com.mivetec.newspreader.module.store.events;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.api.StoreApi;
import com.mivetec.newspreader.api.StoreApiMap;
import com.mivetec.newspreader.bean.store.EventsBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ServerException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class StoreEventsPresenter implements StoreEvents.Presenter {

    private StoreEvents.View view;

    public StoreEventsPresenter(StoreEvents.View view) {
        this.view = view;
    }

    @Override
    public void doLoadData() {

        // Filled by onNext and read only in onComplete, so the view receives the whole list at
        // once.
        List<EventsBean> items = new ArrayList<>();
        RetrofitFactory
                .getRetrofit()
                .create(StoreApi.class)
                .getEvents(StoreApiMap.getEventsMap())
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .concatMap(Observable::fromIterable)
                .as(view.bindAutoDispose())
                .subscribe(new Observer<EventsBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EventsBean eventsBean) {
                        items.add(eventsBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors caused by a ServerException show the server's message; any other
                        // error is treated as a network failure.
                        if (e.getCause() instanceof ServerException) {
                            ApiException exception = (ApiException) e;
                            doShowDataError(exception.getErrorMsg());
                        } else {
                            doShowNetError();
                        }
                        ErrorAction.print(e);
                    }

                    @Override
                    public void onComplete() {
                        doSetAdapter(items);
                    }
                });
    }

    @Override
    public void doSetAdapter(List<EventsBean> items) {
        view.onHideLoading();
        // An empty response shows the empty layout instead of an empty list.
        if (items.size() > 0) {
            view.onSetAdapter(items);
        } else {
            view.showNoData();
        }
    }

    @Override
    public void doRefresh() {
        // Refresh repeats the full load.
        doLoadData();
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
