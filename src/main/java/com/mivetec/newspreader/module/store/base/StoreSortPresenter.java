/*
 * Loads a store sort listing, turns each returned DataBean into a StoreMainListBean and hands the
 * batch to the StoreSort.View. doLoadData gathers the items, and doSetAdapter then adds them to
 * the shared list field and either shows them or reports no data; request failures go through
 * doShowNetError. doDisposeViews separately takes the first three entries of a list, tags each
 * with its position, gives them to the view and then removes them from that list.
 */
package com.mivetec.newspreader.module.store.base;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.api.StoreApi;
import com.mivetec.newspreader.api.StoreApiMap;
import com.mivetec.newspreader.bean.BaseBookListBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StoreSortPresenter implements StoreSort.Presenter {

    /**
     * Accumulates every batch passed to doSetAdapter; its size, not the new batch's, decides
     * between showing the adapter and showing no data.
     */
    List<StoreMainListBean> list = new ArrayList<>();
    private StoreSort.View view;

    public StoreSortPresenter(StoreSort.View view) {
        this.view = view;
    }

    @Override
    public void doLoadData(String gender, String categoryId, int tagId, int sortId) {
        final List<StoreMainListBean> dataList = new ArrayList<>();

        // The -1 rule turns tagId or sortId into an empty string. observeOn comes before flatMap,
        // so the copying and the observer both run on the main thread.
        RetrofitFactory.getRetrofit().create(StoreApi.class)
                .getBookSortList(StoreApiMap.getBookSortListMap(gender, categoryId,
                        tagId == -1 ? "" : String.valueOf(tagId), sortId == -1 ? "" : String.valueOf(sortId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<BaseBookListBean, ObservableSource<BaseBookListBean.DataBean>>() {
                    @Override
                    public ObservableSource<BaseBookListBean.DataBean> apply(BaseBookListBean busResultBean) throws Exception {
                        return Observable.fromIterable(busResultBean.getData());
                    }
                })
                .as(view.bindAutoDispose())
                .subscribe(new Observer<BaseBookListBean.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBookListBean.DataBean bean) {
                        StoreMainListBean bean1 = ObjectUtil.copyBean(bean, new StoreMainListBean().getClass());
                        dataList.add(bean1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorAction.error();
                        doShowNetError();
                    }

                    @Override
                    public void onComplete() {
                        // Runs only after every item has been copied, so the view gets the
                        // complete batch at once; an empty response still reaches doSetAdapter.
                        doSetAdapter(dataList);
                    }
                });
    }


    @Override
    public void doLoadMore(String gender, String categoryId) {

    }

    @Override
    public void doSetAdapter(List<StoreMainListBean> list) {
        view.onHideLoading();
        this.list.addAll(list);
        // The view receives only the new batch, but the check uses the accumulated field, so an
        // empty batch after an earlier non-empty one reaches onSetAdapter with an empty list
        // instead of showNoData.
        if (this.list.size() > 0) {
            view.onSetAdapter(list);
        } else {
            view.showNoData();
        }
    }

    @Override
    public void doDisposeViews(List<?> dataBean) {
        // A one-element array holds the count because the anonymous observer cannot assign to a
        // local variable.
        final int[] index = {0};
        Observable.fromIterable(dataBean)
                .filter(o -> dataBean.indexOf(o) < 3)
                .as(view.bindAutoDispose())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Elements must be StoreMainListBean or the cast throws; the position 0, 1
                        // or 2 is stored as the style type before the bean goes to view.setViews.
                        StoreMainListBean bean = (StoreMainListBean) o;
                        bean.setStyle_type(dataBean.indexOf(o));
                        view.setViews(bean);
                        index[0]++;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Removal waits for onComplete so the list is not changed while it is
                        // still being iterated; with five items index[0] is 3 and three front
                        // removals leave the last two, and with two items both are removed.
                        for (int i = 0; i < index[0]; i++)
                            dataBean.remove(0);
                    }
                });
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
    public void doShowDataError(String error) {

    }

    @Override
    public void doShowNoMore() {

    }
}
