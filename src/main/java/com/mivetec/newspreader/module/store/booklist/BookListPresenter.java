/*
 * Fetches a book list one page at a time and keeps every loaded book in beanList. doLoadData
 * requests the current pageId and collects that page's items. On completion it either advances the
 * page and passes the whole accumulated list to the view, or reports no more or no data.
 * doLoadMoreData repeats the same request, relying on pageId having been advanced by the previous
 * page.
 */
package com.mivetec.newspreader.module.store.booklist;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.api.StoreApi;
import com.mivetec.newspreader.api.StoreApiMap;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ServerException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BookListPresenter implements BookList.Presenter {

    List<StoreMainListBean> beanList = new ArrayList<>();
    private BookList.View view;
    /**
     * The next page to request; it starts at 1 and is raised only after a page that returned
     * items.
     */
    private int pageId;

    public BookListPresenter(BookList.View view) {
        this.view = view;
        this.pageId = 1;//默认
    }

    @Override
    public void doLoadData(String bookListId) {
        final List<StoreMainListBean> list = new ArrayList<>();
        RetrofitFactory.getRetrofit().create(StoreApi.class)
                .getBookList(StoreApiMap.getRecommendMap("", bookListId, pageId))
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .concatMap(Observable::fromIterable)
                .as(view.bindAutoDispose())
                .subscribe(new Observer<StoreMainListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull StoreMainListBean recommendListBean) {
                        list.add(recommendListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A ServerException cause shows the error message carried by the
                        // exception; anything else is treated as a network failure, and either way
                        // the throwable is printed.
                        if (e.getCause() instanceof ServerException) {
                            doShowDataError(((ApiException) e).getErrorMsg());
                        } else {
                            doShowNetError();
                        }
                        ErrorAction.print(e);
                    }

                    @Override
                    public void onComplete() {
                        // Example: pages 1 and 2 return books, so pageId becomes 3; an empty page
                        // 3 then gives doShowNoMore, while an empty first page gives showNoData.
                        if (list.size() > 0) {
                            pageId++;
                            doSetAdapter(list);
                        } else if (pageId > 1)
                            doShowNoMore();
                        else
                            view.showNoData();
                    }
                });
    }

    @Override
    public void doLoadMoreData(String bookListId) {
        doLoadData(bookListId);
    }

    @Override
    public void doSetAdapter(List<StoreMainListBean> list) {
        beanList.addAll(list);
        view.onHideLoading();
        // The whole accumulated list goes to the view, not just the latest page.
        if (beanList.size() > 0)
            view.onSetAdapter(beanList);
        else
            view.showNoData();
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
    public void doShowNoMore() {
        view.onHideLoading();
        view.showNoMore();
    }

    @Override
    public void doShowDataError(String error) {
        view.onHideLoading();
        view.onShowDataError(error);
    }
}
