/*
 * Builds the book store feed for one category and pages further books into it. doLoadData requests
 * banners and recommendations together and walks the combined result on the io scheduler. It
 * appends entries in display order: the banner, four grid tiles when the category is 0, and, for
 * each group that has books, a header followed by either one TYPE_RECYCLER entry or one entry per
 * book. doLoadMoreData fetches the next page with the category, pageId and groupId that doLoadData
 * left behind. Both paths end in doSetAdapter, which appends to dataTotalList and hands the whole
 * list to the view; doRefresh clears it and reloads.
 */
package com.mivetec.newspreader.module.store;

import android.content.Context;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.api.StoreApi;
import com.mivetec.newspreader.api.StoreApiMap;
import com.mivetec.newspreader.bean.store.StoreMainBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BookStorePresenter implements BookStore.Presenter {
    private BookStore.View view;

    /**
     * Every entry shown so far, from the first load and from each load-more page; only doRefresh
     * clears it, because doSetAdapter always appends.
     */
    private List<StoreMainListBean> dataTotalList = new ArrayList<>();
    /**
     * Kept from doLoadData so that doRefresh and doLoadMoreData request the same category.
     */
    private String category;
    /**
     * Page number for recommendations: doLoadData resets it to 1, and it advances only after a
     * load-more page returns at least one book.
     */
    private int pageId;
    /**
     * Group id of the last book that became an entry in doLoadData; it is sent with each load-more
     * request.
     */
    private String groupId;


    public BookStorePresenter(BookStore.View view) {
        this.view = view;
    }

    @Override
    public void doLoadData(String category) {
        // Belongs to this call alone; the stream stages fill it on the io scheduler, and
        // onComplete passes it to doSetAdapter on the main thread.
        List<StoreMainListBean> dataList = new ArrayList<>();

        pageId = 1;
        this.category = category;

        // zip emits one combined StoreMainBean only after both requests have answered, and if
        // either request fails the whole load fails. The recommendation request uses group id "0"
        // and the freshly reset pageId of 1.
        Observable.zip(RetrofitFactory.getRetrofit().create(StoreApi.class)
                .getBanners(StoreApiMap.getBannersMap()),
                RetrofitFactory.getRetrofit().create(StoreApi.class)
                        .getRecommend(StoreApiMap.getRecommendMap(category, "0", pageId)),
                new BiFunction<StoreMainBean.StoreBannerBean, StoreMainBean.StoreBooksBean, StoreMainBean>() {
                    @Override
                    public StoreMainBean apply(StoreMainBean.StoreBannerBean storeBannerBean, StoreMainBean.StoreBooksBean storeBooksBean) throws Exception {
                        return new StoreMainBean(storeBannerBean, storeBooksBean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .concatMap(new Function<StoreMainBean, Observable<StoreMainBean.StoreBooksBean.DataBean>>() {
                    @Override
                    public Observable<StoreMainBean.StoreBooksBean.DataBean> apply(StoreMainBean storeMainBean) throws Exception {
                        // The banner entry is added before anything else, so it always comes first
                        // in the feed.
                        StoreMainListBean mainListBean = new StoreMainListBean();
                        mainListBean.setStyle_type(StoreMainListBean.TYPE_BANNER);
                        mainListBean.setBanners(storeMainBean.bannerBeans);
                        dataList.add(mainListBean);

                        // Integer.valueOf throws on a non-numeric category, which ends the stream
                        // in onError. Only category 0 gets the grid tiles, and they are added in
                        // this fixed order.
                        if (Integer.valueOf(category) == 0) {
                            Context context = InitApp.AppContext;
                            addGridView(dataList, context.getString(R.string.title_classify), R.mipmap.icon_bookstore_classify, StoreMainListBean.GRID_CLASSIFY);
                            addGridView(dataList, context.getString(R.string.title_rank), R.mipmap.icon_bookstore_rank, StoreMainListBean.GRID_RANK);
                            addGridView(dataList, context.getString(R.string.title_newBook), R.mipmap.icon_bookstore_newbook, StoreMainListBean.GRID_NEWBOOK);
                            addGridView(dataList, context.getString(R.string.title_events), R.mipmap.icon_bookstore_events, StoreMainListBean.GRID_EVENTS);
                        }

                        // Emits each recommendation group in turn, and concatMap keeps that order
                        // in dataList.
                        return Observable.fromIterable(storeMainBean.booksBeans);
                    }
                })
                .concatMap(new Function<StoreMainBean.StoreBooksBean.DataBean, Observable<StoreMainBean.StoreBooksBean.DataBean.GroupBookBean>>() {
                    @Override
                    public Observable<StoreMainBean.StoreBooksBean.DataBean.GroupBookBean> apply(StoreMainBean.StoreBooksBean.DataBean dataBeans) throws Exception {

                        // A group without books adds no header and emits nothing downstream.
                        if (dataBeans.getGroup_book().size() > 0) {
                            dataList.add(packageType1Titile(dataBeans));

                            // A TYPE_RECYCLER group becomes a single entry that holds its whole
                            // book list, and its books are not stamped with a style or id.
                            if (dataBeans.getGroup_style() == StoreMainListBean.TYPE_RECYCLER) {
                                StoreMainListBean mainListBean = new StoreMainListBean();
                                mainListBean.setGroup_recycler(dataBeans.getGroup_book());
                                mainListBean.setStyle_type(dataBeans.getGroup_style());
                                dataList.add(mainListBean);
                            } else {
                                // Stamping each book with its group's style and id lets the map
                                // stage below decide whether to add it and record the group for
                                // paging.
                                for (StoreMainBean.StoreBooksBean.DataBean.GroupBookBean bean : dataBeans.getGroup_book()) {
                                    bean.setGroup_style(dataBeans.getGroup_style());
                                    bean.setGroup_id(dataBeans.getGroup_id());
                                }

                                // Trims TYPE1 groups to six books by removing index 6 once for
                                // each extra book: with 9 books, i runs 6, 7 and 8, and three
                                // removals leave 6.
                                if (dataBeans.getGroup_style() == StoreMainListBean.TYPE_TYPE1 && dataBeans.getGroup_book().size() > 6) {
                                    int size = dataBeans.getGroup_book().size();
                                    for (int i = 0; i < size; i++) {
                                        if (i >= 6) {
                                            dataBeans.getGroup_book().remove(6);
                                        }
                                    }
                                }
                                // The same trim for TYPE2 groups keeps three books: a group of 5
                                // books gets two removals at index 3.
                                if (dataBeans.getGroup_style() == StoreMainListBean.TYPE_TYPE2 && dataBeans.getGroup_book().size() > 3) {
                                    int size = dataBeans.getGroup_book().size();
                                    for (int i = 0; i < size; i++) {
                                        if (i >= 3) {
                                            dataBeans.getGroup_book().remove(3);
                                        }
                                    }
                                }
                            }

                        }

                        // Books are emitted even for a recycler group; the map stage decides
                        // whether each one becomes an entry.
                        return Observable.fromIterable(dataBeans.getGroup_book());
                    }
                })
                .map(new Function<StoreMainBean.StoreBooksBean.DataBean.GroupBookBean, Integer>() {
                    @Override
                    public Integer apply(StoreMainBean.StoreBooksBean.DataBean.GroupBookBean dataBean) throws Exception {
                        // Books whose style is 0 add no entry; every other book records its group
                        // id for paging and adds one entry. The returned number is ignored by the
                        // subscriber, which acts only on completion.
                        if (dataBean.getGroup_style() == 0) {
                            return 0;
                        } else {
                            groupId = dataBean.getGroup_id();
                            dataList.add(packageBooks(dataBean));
                            return 1;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, including a non-numeric category, shows the network error
                        // and leaves dataTotalList untouched.
                        doShowNetError();
                    }

                    @Override
                    public void onComplete() {
                        doSetAdapter(dataList);
                    }
                });
    }

    @Override
    public void doLoadMoreData() {
        // Holds only this page's books, so onComplete can tell an empty page apart from the rest
        // of the feed.
        List<StoreMainListBean> dataList = new ArrayList<>();
        // Uses the category, groupId and pageId that doLoadData and earlier pages left behind, so
        // doLoadData must have run first.
        RetrofitFactory.getRetrofit().create(StoreApi.class)
                .getRecommendNextPage(
                        StoreApiMap.getRecommendMap(category, groupId, pageId))
                .compose(RetrofitFactory::toSchedulerSingle)
                .concatMap(new Function<StoreMainBean.StoreBooksBean.DataBean, Observable<StoreMainBean.StoreBooksBean.DataBean.GroupBookBean>>() {
                    @Override
                    public Observable<StoreMainBean.StoreBooksBean.DataBean.GroupBookBean> apply(StoreMainBean.StoreBooksBean.DataBean dataBean) throws Exception {
                        return Observable.fromIterable(dataBean.getData());
                    }
                })
                .as(view.bindAutoDispose())
                .subscribe(new Observer<StoreMainBean.StoreBooksBean.DataBean.GroupBookBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StoreMainBean.StoreBooksBean.DataBean.GroupBookBean dataBean) {
                        // Every load-more book is set to TYPE_TYPE2, which the view's span lookup
                        // lays out at full row width.
                        dataBean.setGroup_style(StoreMainListBean.TYPE_TYPE2);
                        dataList.add(packageBooks(dataBean));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ApiException is reported with its own message and anything else as a
                        // network error; pageId does not advance, so the same page is requested
                        // next time.
                        if (e instanceof ApiException) {
                            doShowDataError(((ApiException) e).getErrorMsg());
                        } else {
                            doShowNetError();
                        }
                        ErrorAction.print(e);

                    }

                    @Override
                    public void onComplete() {
                        // Only a non-empty page advances pageId and is appended; an empty page
                        // shows the no-more footer instead.
                        if (dataList.size() > 0) {
                            pageId++;
                            doSetAdapter(dataList);
                        } else {
                            doShowNoMore();
                        }
                    }
                });
    }

    @Override
    public void doRefresh() {
        // Clearing before the reload stops doSetAdapter's append from repeating the entries of the
        // first load.
        if (dataTotalList.size() != 0)
            dataTotalList.clear();
        view.onShowLoading();
        doLoadData(category);
    }

    @Override
    public void doSetAdapter(List<StoreMainListBean> storeMainListBeans) {
        // Appends, then hands the same accumulated list object to the view each time, so the view
        // always gets the whole feed and not just the new page.
        dataTotalList.addAll(storeMainListBeans);
        view.onSetAdapter(dataTotalList);
        view.onHideLoading();
    }

    @Override
    public void doShowDataError(String error) {

    }

    @Override
    public void doShowNoMore() {
        view.onHideLoading();
        view.showNoMore();
    }

    @Override
    public void doShowNetError() {
        view.onHideLoading();
        view.onShowNetError();
    }


    /**
     * Adds one TYPE_GRID tile with its title, image resource and grid id to the given list.
     */
    private void addGridView(List<StoreMainListBean> storeMainListBeans, String title, int imageResources, int gridId) {
        StoreMainListBean mainListBean = new StoreMainListBean();
        mainListBean.setGrid_title(title);
        mainListBean.setGrid_imgResource(imageResources);
        mainListBean.setGrid_id(gridId);
        mainListBean.setStyle_type(StoreMainListBean.TYPE_GRID);
        storeMainListBeans.add(mainListBean);
    }

    private StoreMainListBean packageType1Titile(StoreMainBean.StoreBooksBean.DataBean dataBeans) {
        // Builds a list entry from the group with ObjectUtil.copyBean and marks it as a TYPE1
        // header.
        StoreMainListBean listBean = ObjectUtil.copyBean(dataBeans, new StoreMainListBean().getClass());
        listBean.setStyle_type(StoreMainListBean.TYPE_TYPE1_HEAD);
        return listBean;
    }

    private StoreMainListBean packageBooks(StoreMainBean.StoreBooksBean.DataBean.GroupBookBean dataBean) {
        // Its style comes from the book's group_style, which doLoadData or doLoadMoreData set
        // beforehand.
        StoreMainListBean mainListBean = ObjectUtil.copyBean(dataBean, new StoreMainListBean().getClass());
        mainListBean.setStyle_type(dataBean.getGroup_style());
        return mainListBean;
    }
}
