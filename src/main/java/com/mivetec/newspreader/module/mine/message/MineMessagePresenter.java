/*
 * Fetches the message list in a single request and emits its messages one at a time. It collects
 * them into a list, and at completion hands that list to the view or shows the empty state. On
 * errors the loading indicator is hidden before the message is shown.
 */
package com.mivetec.newspreader.module.mine.message;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.bean.mine.MessageBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ServerException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MineMessagePresenter implements MineMessage.Presenter {

    private MineMessage.View view;

    public MineMessagePresenter(MineMessage.View view) {
        this.view = view;
    }

    @Override
    public void doLoadData() {
        // This list is filled by onNext and read by onComplete. A new one is made on each call, so
        // a reload starts empty.
        List<MessageBean> messageBeanList = new ArrayList<>();
        RetrofitFactory.getRetrofit().create(MineApi.class)
                .getMessageList(BaseApiMap.getNoparamApiMap())
                .compose(RetrofitFactory::toResultFuncWithScheduler) //先转换
                .concatMap(Observable::fromIterable)  // concatMap在合并多个Observables时能够按照严格的顺序
                .as(view.bindAutoDispose())
                .subscribe(new Observer<MessageBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(MessageBean messageBean) {
                        messageBeanList.add(messageBean);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Errors caused by a ServerException show the server's message; every
                        // other error is shown as a network failure.
                        if (e.getCause() instanceof ServerException) {
                            ApiException apiException = (ApiException) e;
                            doShowDataError(apiException.getErrorMsg());
                        } else {
                            doShowNetError();
                        }
                        ErrorAction.print(e);
                    }
                    @Override
                    public void onComplete() {
                        // Example: a reply with no messages reaches onComplete with an empty list
                        // and shows the no-data image, while three messages produce three rows.
                        if (messageBeanList.size() > 0) {
                            doSetAdapter(messageBeanList);
                        } else {
                            view.showNoData();
                        }
                    }
                });
    }

    @Override
    public void doSetAdapter(List<MessageBean> messageBeanList) {
        // The loading indicator is hidden before the list is handed over for display.
        view.onHideLoading();
        view.onSetAdapter(messageBeanList);
    }

    @Override
    public void doRefresh() {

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
