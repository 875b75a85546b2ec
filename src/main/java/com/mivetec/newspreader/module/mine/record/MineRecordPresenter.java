/*
 * Loads the record list page by page from the server and keeps the accumulated records in
 * beanList, which goes whole to the view after each page. pageId is the next page to request:
 * doLoadData resets it to 1 and each non-empty page advances it. Deletions go to the server first,
 * and beanList and the view change only after a zero error code. doRefresh clears beanList before
 * reloading, while doLoadData alone keeps it.
 */
package com.mivetec.newspreader.module.mine.record;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.bean.mine.RecordBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ServerException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MineRecordPresenter implements MineRecord.Presenter {

    private int pageId;
    private List<RecordBean> beanList = new ArrayList<>();
    private MineRecord.View view;

    public MineRecordPresenter(MineRecord.View view) {
        this.view = view;
    }

    @Override
    public void doRequest(int pageId) {
        // Records from this one request collect here and are passed on only when the stream
        // completes or ends with code 1001.
        List<RecordBean> tempList = new ArrayList<>();
        RetrofitFactory.getRetrofit()
                .create(MineApi.class)
                .getRecordInfo(MineApiMap.getRecordListMap(String.valueOf(pageId), "20"))
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .concatMap(Observable::fromIterable)
                .as(view.bindAutoDispose())
                .subscribe(new Observer<RecordBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RecordBean recordBean) {
                        tempList.add(recordBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiException apiException = (ApiException) e;
                        // Code 1001 is not reported as an error: the records collected so far go
                        // to doSetAdapter. Other failures split into server messages and network
                        // errors.
                        if (apiException.getCode() == 1001) {
                            doSetAdapter(tempList);
                        } else {
                            if (e.getCause() instanceof ServerException) {
                                doShowDataError(apiException.getErrorMsg());
                            } else {
                                doShowNetError();
                            }
                        }
                        ErrorAction.error();
                    }

                    @Override
                    public void onComplete() {
                        // Example: page 1 returns 20 records, so pageId becomes 2 and the list
                        // shows; an empty page 2 leaves pageId at 2 and shows the end footer; an
                        // empty page 1 goes to doSetAdapter, which shows no data when beanList is
                        // empty too.
                        if (tempList.size() > 0) {
                            MineRecordPresenter.this.pageId++;
                            doSetAdapter(tempList);
                        } else {
                            if (MineRecordPresenter.this.pageId > 1) {
                                doShowNoMore();
                            } else {
                                doSetAdapter(tempList);
                            }
                        }
                    }
                });
    }

    @Override
    public void doDeleteRecord(String id, int pos) {
        RetrofitFactory.getRetrofit()
                .create(MineApi.class)
                .delRecordInfo(MineApiMap.getDelRecordItemMap(id))
                .compose(RetrofitFactory::toSchedulerSingle)
                .as(view.bindAutoDispose())
                .subscribe(msgBean -> {
                    // Only error code 0 changes local state; for delete-all, beanList is cleared
                    // and pageId reset so the next load starts again at page 1.
                    if (msgBean.getError_code() == 0) {
                        if (id.equals(MineRecordFragment.DELETE_ALL)) {
                            beanList.clear();
                            pageId = 1;
                            view.showDelAllRecord();
                        } else {
                            // pos has to match the adapter position, which holds because records
                            // come before the footer.
                            beanList.remove(pos);
                            view.showDeleteRecord(pos);
                        }
                    } else {
                        doShowDataError(msgBean.getMessage());
                    }
                }, throwable -> {
                    doShowDataError("清除失败");
                    ErrorAction.error();
                });
    }

    @Override
    public void doLoadData() {
        pageId = 1;
        doRequest(pageId);
    }

    @Override
    public void doLoadMore() {
        doRequest(pageId);
    }

    @Override
    public void doSetAdapter(List<RecordBean> detailsBeanList) {
        view.onHideLoading();
        // Pages accumulate, with new records appended to earlier ones, so the view always receives
        // the full list.
        beanList.addAll(detailsBeanList);
        if (beanList.size() > 0) {
            view.onSetAdapter(beanList);
        } else {
            view.showNoData();
        }
    }

    @Override
    public void doShowNoMore() {
        view.onHideLoading();
        view.showNoMore();
    }

    @Override
    public void doRefresh() {
        beanList.clear();
        doLoadData();
    }

    @Override
    public void doShowNetError() {
        view.onShowNetError();
    }

    @Override
    public void doShowDataError(String message) {
        view.onHideLoading();
        view.onShowDataError(message);
    }
}
