/*
 * Backs the VIP screen by loading the locally stored user and a book list from the store API.
 * querySql reads the stored user through RetrofitFactory.toSchedulerSingle and passes it to
 * showUserInfo. The view then calls doLoadData, whose results reach the view through doSetAdapter.
 * Both streams are converted with the view's bindAutoDispose.
 */
package com.mivetec.newspreader.module.mine.vip;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.api.StoreApi;
import com.mivetec.newspreader.api.StoreApiMap;
import com.mivetec.newspreader.bean.BaseBookDetailBean;
import com.mivetec.newspreader.bean.BaseBookListBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;
import com.zalnonia.database.table.TableID;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MineVipPresenter implements MineVip.Presenter {
    private MineVip.View view;

    public MineVipPresenter(MineVip.View view) {
        this.view = view;
    }

    @Override
    public void doLoadData(String sex) {
        // A new list on every call, so an earlier load never mixes in. It is only touched in
        // onNext and onComplete, which run on the main thread after observeOn.
        List<BaseBookDetailBean> contentBeans = new ArrayList<>();
        // The response's data list is flattened into single items, each appended in onNext; sex is
        // the first query argument and the other three are fixed.
        RetrofitFactory.getRetrofit().create(StoreApi.class)
                .getBookSortList(StoreApiMap.getBookSortListMap(sex, "", "", "0"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(list -> Observable.fromIterable(list.getData()))
                .as(view.bindAutoDispose())
                .subscribe(new Observer<BaseBookListBean.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBookListBean.DataBean value) {
                        contentBeans.add(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list is not updated, and the loading indicator is hidden
                        // so it does not stay on screen.
                        ErrorAction.error();
                        view.onHideLoading();
                    }

                    @Override
                    public void onComplete() {
                        // The view gets the list only once the stream completes; an empty response
                        // yields an empty list, which the view renders as a placeholder row.
                        doSetAdapter(contentBeans);
                    }
                });
    }

    @Override
    public void doSetAdapter(List<BaseBookDetailBean> data) {
        // The adapter is filled before the loading indicator is hidden.
        view.onSetAdapter(data);
        view.onHideLoading();
    }

    @Override
    public void querySql() {
        Observable.create((ObservableOnSubscribe<DbUser>) emitter -> {
            // Initialization runs inside the subscription, so it happens on every querySql call,
            // right before the read.
            DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
            // Always reads the user row with the fixed id 11. If that read yields null, RxJava 2
            // rejects a null onNext, and that error, like a failed read, is only logged.
            emitter.onNext(DB.get().queryById(TableID.TABLE_USER_ID, DbUser.class));
        })
                .compose(RetrofitFactory::toSchedulerSingle)
                .as(view.bindAutoDispose())
                .subscribe(user -> view.showUserInfo(user), ErrorAction::print);
    }

    @Override
    public void doShowDataError(String errorMsg) {

    }

    @Override
    public void doRefresh() {

    }

    @Override
    public void doShowNetError() {
        // Loading is hidden before the network error is shown.
        view.onHideLoading();
        view.onShowNetError();
    }
}
