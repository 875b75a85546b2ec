/*
 * Presenter for the reading screen that runs network and local-database work through RxJava and
 * reports results to a Read.View. Chapter lists and chapter bodies come from BookDetailApi via
 * RetrofitFactory. Each chapter body is saved through BookSaveUtils before the view is told, and
 * the shared title field tracks which chapter the next response belongs to. The stored user row is
 * read or updated through the DB wrapper, and a coin update ends with a local broadcast. Every
 * stream is passed through view.bindAutoDispose() before subscribing.
 */
package com.mivetec.newspreader.module.read;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.api.BookDetailApi;
import com.mivetec.newspreader.api.BookDetailMap;
import com.mivetec.newspreader.bean.Result;
import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.bean.read.ReadContentBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.util.BookSaveUtils;
import com.mivetec.newspreader.widget.page.TxtChapter;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;
import com.zalnonia.database.table.TableID;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class ReadPresemter  implements Read.Presenter {
    private Read.View view;
    /**
     * Title of the chapter whose content loadContent expects next. It is set before the chained
     * requests start and advanced after each saved response, so the error handler sees the title
     * of the chapter that failed.
     */
    private String title;
    private Context context;
    public ReadPresemter(Read.View view, Context context) {
        this.view =  view;
        this.context = context;
    }

    /*加载章节列表*/
    @Override
    public void doLoadChapter(CollBookBean collBook) {
        // Fetches the chapter list for this book and hands it to the view; a failure shows the
        // chapter error page.
        RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                .getChapters(BookDetailMap.getChapterListMap(collBook.get_id(),String.valueOf(0),String.valueOf(1),collBook.getLastChapter()))
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .as(view.bindAutoDispose())
                .subscribe(new Observer<ChaptersBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ChaptersBean chaptersBean) {
                        view.bookChapters(chaptersBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.errorChapters();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /*加载具体章节*/
    @Override
    public void loadContent(String bookId, List<TxtChapter> chapters) {
        int size;
        // One request per chapter is built up front, in list order, and the titles go into a deque
        // in the same order so titles and responses stay paired.
        List<Observable<Result<ReadContentBean>>> chapterobs = new ArrayList<>(size = chapters.size());
        Deque<String> chapterTitles = new ArrayDeque<>(chapters.size());

        for (int i = 0; i < size; i++) {
            TxtChapter chapter = chapters.get(i);
            //分章获取
            chapterobs.add(RetrofitFactory.getRetrofit().create(BookDetailApi.class).getBookContent(BookDetailMap.getBookContentMap(bookId,chapter.getLink())));
            chapterTitles.add(chapter.getTitle());
        }
        // Takes the first chapter's title before subscribing; for an empty list poll returns null
        // and concat emits nothing.
        title = chapterTitles.poll();
        // concat subscribes to the requests one at a time in list order and stops at the first
        // error, so with chapters A, B, C a failure on B skips C and leaves title at B.
        Observable.concat(chapterobs).compose(RetrofitFactory::toResultFuncWithScheduler)
                .as(view.bindAutoDispose())
                .subscribe(contentBean -> {
                    // The body is cleaned before saving: line-break tags become newlines,
                    // non-breaking-space entities become spaces and the PHP exit marker is
                    // removed.
                    BookSaveUtils.getInstance()
                            .saveChapterInfo(bookId,title,contentBean.getChapter_content()
                                    .replace("<br />", "\n")
                                    .replace("&nbsp;"," ")
                                    .replace("<?php exit();?>",""));
                    view.finishChapters(contentBean);
                    /*下一章标题*/
                    title = chapterTitles.poll();
                }, throwable -> {
                    // title still holds the failing chapter's title, so a failure on the first
                    // requested chapter always shows the chapter error page. For later chapters,
                    // an ApiException of any code does the same, and other throwables go to
                    // doShowNetError.
                    if (chapters.get(0).getTitle().equals(title)) {//当前章节
                        view.errorChapters();
                    } else if(throwable instanceof ApiException && ((ApiException) throwable).getCode()==1001){

                        view.errorChapters();
                    } else if(throwable instanceof ApiException){
                        view.errorChapters();
                    } else {
                        doShowNetError();
                    }
                    ErrorAction.print(throwable);
                });

    }


    @Override
    public void doLoadMoreChapter() {

    }



    /*其他无用的方法*/
    @Override
    public void doRefresh() {

    }

    @Override
    public void doSetAdapter(List<StoreMainListBean> dataList) {

    }

    @Override
    public void doShowNoMore() {

    }

    @Override
    public void doShowDataError(String msg) {

    }

    @Override
    public void doShowNetError() {

    }

    @Override
    public void querySql() {
        // Each call initializes the DB with the newSpReader.db config before reading the user row
        // stored under TableID.TABLE_USER_ID.
        Observable.create((ObservableOnSubscribe<DbUser>) e -> {
            DataBaseConfig dbconfig = new DataBaseConfig(InitApp.AppContext, "newSpReader.db");
            DB.initialize(dbconfig);
            DB du = DB.get();
            DbUser duser=du.queryById(TableID.TABLE_USER_ID,DbUser.class);
            // The avatar is cleared only on the emitted object; this method never writes the row
            // back.
            duser.setAvatar(null);
            // Only onNext is called, so the stream emits the single user without completing.
            e.onNext(duser);
        }) .compose(RetrofitFactory::toSchedulerSingle)
                .as(view.bindAutoDispose())
                .subscribe(dbUser-> {
                    view.onShowData(dbUser);
                });
    }

    @Override
    public void updateSql(String coin) {
        Observable.create((ObservableOnSubscribe<DbUser>) e -> {
            DataBaseConfig dbconfig = new DataBaseConfig(InitApp.AppContext, "newSpReader.db");
            DB.initialize(dbconfig);
            DB du = DB.get();
            DbUser duser=du.queryById(TableID.TABLE_USER_ID,DbUser.class);
            // The coin value is written to the row with update before the user is emitted.
            duser.setCoin(coin);
            du.update(duser);
            e.onNext(duser);
        }) .compose(RetrofitFactory::toSchedulerSingle)
                .as(view.bindAutoDispose())
                .subscribe(dbUser-> {
                    //刷新用户数据
                    Intent intent = new Intent();
                    // After the update, a local broadcast with action usertable_update lets
                    // receivers registered for that action reload user data.
                    intent.setAction("usertable_update");
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                    broadcastManager.sendBroadcast(intent);
                });
    }

}
