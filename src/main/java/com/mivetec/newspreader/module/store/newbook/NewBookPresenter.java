/*
 * Builds the new book page list from three requests made together: banners and two book sort
 * lists. zip waits for one response from each and adds the banner row. concatMap then appends the
 * first title, up to six books from the second request and a second title, and emits up to six
 * books from the third request, which the subscriber appends. temList collects rows in that order
 * and is handed to the view on completion.
 */
package com.mivetec.newspreader.module.store.newbook;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.api.StoreApi;
import com.mivetec.newspreader.api.StoreApiMap;
import com.mivetec.newspreader.bean.BaseBookListBean;
import com.mivetec.newspreader.bean.store.NewBookBean;
import com.mivetec.newspreader.bean.store.StoreMainBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.module.store.base.StoreSort;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewBookPresenter implements StoreSort.Presenter {

    private StoreSort.View view;
    /**
     * Receives every list passed to doSetAdapter and is never cleared, so repeated loads make it
     * grow.
     */
    List<StoreMainListBean> list = new ArrayList<>();

    public NewBookPresenter(StoreSort.View view) {
        this.view = view;
    }

    @Override
    public void doLoadData(String gender, String categoryId, int tagId, int sortId) {
        // Shared by the zip function, concatMap and the subscriber; rows are shown in the order
        // they are added here.
        List<StoreMainListBean> temList = new ArrayList<>();
        Observable.zip(
                RetrofitFactory
                        .getRetrofit()
                        .create(StoreApi.class)
                        .getBanners(StoreApiMap.getBannersMap()),
                RetrofitFactory
                        .getRetrofit()
                        .create(StoreApi.class)
                        .getBookSortList(StoreApiMap.getBookSortListMap("0", "", "4", "0")),
                RetrofitFactory
                        .getRetrofit()
                        .create(StoreApi.class)
                        .getBookSortList(StoreApiMap.getBookSortListMap("1", "", "4", "0")),
                new Function3<StoreMainBean.StoreBannerBean, BaseBookListBean, BaseBookListBean, NewBookBean>() {
                    @Override
                    public NewBookBean apply(StoreMainBean.StoreBannerBean banner, BaseBookListBean girl, BaseBookListBean boy) throws Exception {
                        // banner row
                        StoreMainListBean bannerData = new StoreMainListBean(StoreMainListBean.TYPE_BANNER);
                        // The second request's result arrives as girl and the third as boy,
                        // following zip's argument order.
                        bannerData.setBanners(banner.getData());
                        temList.add(bannerData);
                        // NewBookBean takes the boy list first, then the girl list.
                        return new NewBookBean(boy.getData(), girl.getData());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<NewBookBean, ObservableSource<BaseBookListBean.DataBean>>() {
                    @Override
                    public ObservableSource<BaseBookListBean.DataBean> apply(NewBookBean newBookBean) throws Exception {
                        temList.add(packageType1Titile("女生新作"));
                        if (newBookBean.girlList != null) {
                            List<BaseBookListBean.DataBean> tempList = new ArrayList<>();
                            // Caps the section at six books: ten books give the first six, and
                            // four books give all four.
                            if (newBookBean.girlList.size() > 6) {
                                for (int i = 0; i < 6; i++) {
                                    tempList.add(newBookBean.girlList.get(i));
                                }
                            } else {
                                tempList.addAll(newBookBean.girlList);
                            }
                            // fromIterable emits synchronously, so these rows land in temList
                            // before the second title is added.
                            Observable.fromIterable(tempList).as(view.bindAutoDispose()).subscribe(new Consumer<BaseBookListBean.DataBean>() {
                                @Override
                                public void accept(BaseBookListBean.DataBean data) throws Exception {
                                    temList.add(packageBooks(data));
                                }
                            });
                        }
                        temList.add(packageType1Titile("男生新作"));
                        // Declared outside the null check, so a missing list still yields an empty
                        // Observable and the stream still completes.
                        List<BaseBookListBean.DataBean> tempList = new ArrayList<>();
                        if (newBookBean.boyList != null) {
                            if (newBookBean.boyList.size() > 6) {
                                for (int i = 0; i < 6; i++) {
                                    tempList.add(newBookBean.boyList.get(i));
                                }
                            } else {
                                tempList.addAll(newBookBean.boyList);
                            }
                        }
                        return Observable.fromIterable(tempList);
                    }
                })
                .as(view.bindAutoDispose())
                .subscribe(new Observer<BaseBookListBean.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBookListBean.DataBean boyBean) {
                        StoreMainListBean bookItem = new StoreMainListBean();
                        // copyBean builds a StoreMainListBean from the book's fields; the instance
                        // made above only supplies its class.
                        bookItem = ObjectUtil.copyBean(boyBean, bookItem.getClass());
                        bookItem.setStyle_type(StoreMainListBean.TYPE_TYPE1);
                        temList.add(bookItem);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure in the three requests or the mapping shows the network
                        // error, and no rows are delivered.
                        ErrorAction.error();
                        doShowNetError();
                    }

                    @Override
                    public void onComplete() {
                        // Runs once after the last book, so the view gets the full list in one
                        // call.
                        doSetAdapter(temList);
                    }
                });
    }

    @Override
    public void doSetAdapter(List<StoreMainListBean> items) {
        view.onHideLoading();
        list.addAll(items);
        view.onSetAdapter(items);
    }

    @Override
    public void doDisposeViews(List<?> items) {}

    /**
     * Empty; NewBookFragment refreshes by calling onLoadData directly.
     */
    @Override
    public void doRefresh() {}

    @Override
    public void doLoadMore(String gender, String categoryId) {}

    @Override
    public void doShowNetError() {
        view.onHideLoading();
        view.onShowNetError();
    }

    @Override
    public void doShowNoMore() {}

    @Override
    public void doShowDataError(String msg) {}

    // section title row (style 61)
    private StoreMainListBean packageType1Titile(String str) {
        // Header row carrying only the group title and the TYPE_TYPE1_HEAD style.
        StoreMainListBean bookItem = new StoreMainListBean();
        bookItem.setGroup_title(str);
        bookItem.setStyle_type(StoreMainListBean.TYPE_TYPE1_HEAD);
        return bookItem;
    }

    // single book cell (style 1)
    private StoreMainListBean packageBooks(BaseBookListBean.DataBean data) {
        // Same conversion as the subscriber's onNext, used for the books added inside concatMap.
        StoreMainListBean bookItem = new StoreMainListBean();
        bookItem = ObjectUtil.copyBean(data, bookItem.getClass());
        bookItem.setStyle_type(StoreMainListBean.TYPE_TYPE1);
        return bookItem;
    }

}
