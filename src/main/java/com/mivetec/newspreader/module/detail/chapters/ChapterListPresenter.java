/*
 * Loads a book's chapter list in pages of 100 and keeps every loaded page in beanList, which it
 * hands to the view in full each time. pageId starts at 1 and advances only after a non-empty
 * page, so repeated doLoadMoreData calls move forward until an empty page signals the end.
 * doSortData and doRefresh clear the list and return to page 1 before loading. Each response also
 * refreshes the book header through doSetInfo.
 */
package com.mivetec.newspreader.module.detail.chapters;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.api.BookDetailApi;
import com.mivetec.newspreader.api.BookDetailMap;
import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ServerException;
import com.mivetec.newspreader.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ChapterListPresenter implements ChapterList.Presenter {

    private ChapterList.View view;
    /**
     * Page number sent with the next request.
     */
    private int pageId;
    private String bookId;
    private int sortId;
    /**
     * All chapters loaded since the last reset, in page order; this is the list the view receives.
     */
    private List<ChaptersBean.IndexListBean> beanList = new ArrayList<>();

    public ChapterListPresenter(ChapterList.View view){
        this.view = view;
        this.pageId = 1;
    }

    /**
     * Remembers book and sort for doRefresh, then requests page pageId. flatMap stores the
     * response's book details and emits its chapters one by one into list, which holds only this
     * page.
     */
    @Override
    public void doLoadData(final String bookId, final int sortId) {

        this.bookId = bookId;
        this.sortId = sortId;
        final ChaptersBean bookdetailBean = new ChaptersBean();
        final List<ChaptersBean.IndexListBean> list = new ArrayList<>();

        RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                .getChapters(BookDetailMap.getChapterListMap(bookId,String.valueOf(sortId),String.valueOf(pageId),"100"))
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .flatMap(chaptersBean -> {
                    bookdetailBean.setBookdetail(chaptersBean.getBookdetail());
                    return Observable.fromIterable(chaptersBean.getIndexList());
                })
                .as(view.bindAutoDispose())
                .subscribe(new Observer<ChaptersBean.IndexListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ChaptersBean.IndexListBean bean) {
                        list.add(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A ServerException cause marks a server-side failure, and its message is
                        // read from the ApiException. Any other error is treated as a network
                        // failure.
                        if (e.getCause() instanceof ServerException){
                            doShowDataError(((ApiException)e).getErrorMsg());
                        } else {
                            doShowNetError();
                        }
                        ErrorAction.print(e);
                    }

                    @Override
                    public void onComplete() {
                        // If chapters arrived, pageId advances and they are appended. No chapters
                        // after page 1 shows the end of the list. No chapters on page 1 reaches
                        // doSetAdapter with an empty list, which shows no data. For example, pages
                        // of 100 and 37 leave pageId at 3 with 137 chapters, and the following
                        // empty page shows no more.
                        doSetInfo(bookdetailBean.getBookdetail());
                        if (list.size() > 0){
                            pageId++;
                            doSetAdapter(list);
                        } else if (pageId > 1) {
                            doShowNoMore();
                        } else {
                            doSetAdapter(list);
                        }
                    }
                });
    }

    @Override
    public void doLoadMoreData(String bookId, int sortId) {
        doLoadData(bookId, sortId);
    }

    /**
     * Clearing first keeps chapters in the new order from being appended after those loaded in the
     * old order; doLoadData records the new sort.
     */
    @Override
    public void doSortData(String bookId, int sort) {
        beanList.clear();
        pageId = 1;
        doLoadData(bookId,sort);
    }

    @Override
    public void doRefresh() {
        beanList.clear();
        pageId = 1;
        doLoadData(bookId,sortId);
    }

    @Override
    public void doShowNoMore() {
        view.onHideLoading();
        view.showNoMore();
    }

    @Override
    public void doSetAdapter(List<ChaptersBean.IndexListBean> items) {
        // Appends to the accumulated list and sends the whole list. It is empty only when nothing
        // has been loaded since the last reset, in which case the view shows no data.
        beanList.addAll(items);
        view.onHideLoading();
        if (beanList.size() > 0){
            view.onSetAdapter(beanList);
        } else {
            view.showNoData();
        }
    }

    @Override
    public void doSetInfo(ChaptersBean.BookdetailBean bookdetail) {
        // Tags are rewritten by StringUtils.createTags on the header object itself before it
        // reaches the view.
        bookdetail.setBook_tag(StringUtils.createTags(bookdetail.getBook_tag()));
        view.onSetInfo(bookdetail);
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
