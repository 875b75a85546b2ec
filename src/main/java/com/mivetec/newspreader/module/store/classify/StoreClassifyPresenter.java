/*
 * Loads the categories for one sexId and flattens them into a single list for the grid. The
 * response may first be expanded into a hot-category section framed by header rows. Its
 * categoryList is then streamed and filtered, and each accepted row is appended to one shared
 * list. That list goes to the view on completion; on failure the view gets an error state instead.
 * doSetAdapter and doShowNetError both clear the loading indicator before showing results, an
 * empty state or the network error.
 */
package com.mivetec.newspreader.module.store.classify;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.api.StoreApi;
import com.mivetec.newspreader.api.StoreApiMap;
import com.mivetec.newspreader.bean.store.StoreClassifyBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StoreClassifyPresenter implements StoreClassify.Presenter{

    private StoreClassify.View view;

    public StoreClassifyPresenter(StoreClassify.View view) {
        this.view = view;
    }

    @Override
    public void doLoadData(String sexId) {
        // This list is shared by the flatMap and the observer callbacks, so the order in which
        // rows are added is the order they appear: the hot section first, then the categories.
        final List<StoreClassifyBean.DataBean.CategoryListBean> dataList = new ArrayList<>();
        RetrofitFactory.getRetrofit().create(StoreApi.class)
                .getClassify(StoreApiMap.getClassifyMap(sexId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<StoreClassifyBean, ObservableSource<StoreClassifyBean.DataBean.CategoryListBean>>() {
                    @Override
                    public ObservableSource<StoreClassifyBean.DataBean.CategoryListBean> apply(StoreClassifyBean storeClassifyBean) throws Exception {
                        StoreClassifyBean.DataBean.CategoryListBean bean;
                        // Because flatMap sits after observeOn, this runs on the main thread. When
                        // hot categories exist, the list gets a header, the hot items, then a
                        // second header before any regular category; with no hot data, no headers
                        // are added.
                        if (storeClassifyBean.getData().getHotcategory() != null) {
                            bean = new StoreClassifyBean.DataBean.CategoryListBean(StoreMainListBean.TYPE_TYPE1_HEAD);
                            bean.setTypeHead("热门推荐");
                            dataList.add(bean);
                            // fromIterable emits synchronously on subscribe, so every hot item is
                            // in dataList before the second header is added and before the
                            // categories are emitted.
                            Observable.fromIterable(storeClassifyBean.getData().getHotcategory())
                                    .as(view.bindAutoDispose())
                                    .subscribe(new Consumer<StoreClassifyBean.DataBean.HotcategoryBean>() {
                                        @Override
                                        public void accept(StoreClassifyBean.DataBean.HotcategoryBean hotcategoryBean) throws Exception {
                                            // Each hot entry is copied into a CategoryListBean
                                            // instance via ObjectUtil.copyBean, then tagged
                                            // TYPE_TYPE1 so the grid gives it one column.
                                            StoreClassifyBean.DataBean.CategoryListBean item =
                                                    ObjectUtil.copyBean(hotcategoryBean, new StoreClassifyBean.DataBean.CategoryListBean(1).getClass());
                                            item.setCategoryType(StoreMainListBean.TYPE_TYPE1);
                                            dataList.add(item);
                                        }
                                    });

                            bean = new StoreClassifyBean.DataBean.CategoryListBean(StoreMainListBean.TYPE_TYPE1_HEAD);
                            bean.setTypeHead("全部分类");
                            dataList.add(bean);
                        }
                        return Observable.fromIterable(storeClassifyBean.getData().getCategoryList());
                    }
                })
                .as(view.bindAutoDispose())
                .subscribe(new Observer<StoreClassifyBean.DataBean.CategoryListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StoreClassifyBean.DataBean.CategoryListBean categoryListBean) {
                        // Categories with no recommended books are dropped, and the kept ones
                        // become TYPE_TYPE2. Example: 2 hot entries and 3 categories, one with an
                        // empty bookRecommend, give six rows: head, hot, hot, head, cat, cat.
                        if (categoryListBean.getBookRecommend().size() > 0) {
                            categoryListBean.setCategoryType(StoreMainListBean.TYPE_TYPE2);
                            dataList.add(categoryListBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The rows collected so far are not shown; the view gets the network-error
                        // state, then ErrorAction.error() runs.
                        doShowNetError();
                        ErrorAction.error();
                    }

                    @Override
                    public void onComplete() {
                        // This runs after the last category, so the view receives the full list in
                        // one update.
                        doSetAdapter(dataList);
                    }
                });
    }

    @Override
    public void doRefresh() {

    }

    @Override
    public void doShowNoMore() {

    }

    @Override
    public void doShowDataError(String errorMsg) {

    }

    @Override
    public void doSetAdapter(List<StoreClassifyBean.DataBean.CategoryListBean> data) {
        view.onHideLoading();
        // An empty list, e.g. no hot data and every category lacking recommendations, shows the
        // no-data state instead of an empty grid.
        if (data.size() > 0){
            view.onSetAdapter(data);
        } else {
            view.showNoData();
        }
    }

    @Override
    public void doShowNetError() {
        view.onHideLoading();
        view.onShowNetError();
    }
}
