/*
 * Drives the book detail screen. It requests the book's details and flattens them into an ordered
 * list of typed rows for the view's adapter. It also adds the book to the shelf, sends rewards,
 * fetches share info and caches the book's full chapter list locally. Each request is a Retrofit
 * call built through RetrofitFactory, tied to the view's lifecycle with bindAutoDispose, and
 * reports its outcome through BookDetail.View. Shelf additions and coin changes are announced to
 * the rest of the app through local broadcasts; the coin broadcast is sent only after the new
 * balance has been written to the user table.
 */
package com.mivetec.newspreader.module.detail;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.api.BookDetailApi;
import com.mivetec.newspreader.api.BookDetailMap;
import com.mivetec.newspreader.api.PlatformApi;
import com.mivetec.newspreader.api.PlatformApiMap;
import com.mivetec.newspreader.api.ShelfApi;
import com.mivetec.newspreader.api.ShelfApiMap;
import com.mivetec.newspreader.bean.detail.BookDetailBean;
import com.mivetec.newspreader.bean.detail.BookDetailListBean;
import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.database.entity.BookChapterBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.database.helper.CollBookHelper;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ERROR;
import com.mivetec.newspreader.network.excption.ServerException;
import com.mivetec.newspreader.util.ObjectUtil;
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

public class BookDetailPresenter implements BookDetail.Presenter {

    private BookDetail.View view;
    private Context context;


    public BookDetailPresenter(BookDetail.View view,Context context) {
        this.view = view;
        this.context=context;
    }

    /**
     * Builds the whole detail list from one response. doOnNext fills the local items list as a
     * side effect, and the success callback then hands that same list to doSetAdapter. Every row
     * must therefore be added before doOnNext returns.
     */
    @Override
    public void doLoadData(String bookId) {

        List<BookDetailListBean> items = new ArrayList<>();

        RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                .getBookDetail(BookDetailMap.getBookDetailMap(bookId))
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .doOnNext(detailBeans -> {
                    // Header info and shelf state go to the view directly, separately from the row
                    // list.
                    doSetDetailInfo(detailBeans.getBookdetail());
                    doIsInShelf(detailBeans.getBookdetail().getIsbookstore());
                    // Row order is fixed: detail, catalogue title, up to five chapter rows or one
                    // empty-chapter row, all-chapters button, reward title (opens the ranking),
                    // "also liked" title, then at most one recommendation row.
                    items.add(packageDetail(detailBeans));                  //添加书本基本信息
                    items.add(packageTitle(detailBeans, BookDetailListBean.TYPE_HEAD_CHAPTER));       //添加查看列表标题

                    if (detailBeans.getChapterDetail().getChapterList().size() > 0) {               //判断书本章节列表数量！

                        // The chapter preview keeps only the first five entries: 12 chapters give
                        // 5 rows, and 3 chapters give 3 rows.
                        List<BookDetailBean.ChapterDetailBean.ChapterListBean> temp = new ArrayList<>();
                        if (detailBeans.getChapterDetail().getChapterList().size() > 5) {           //限制书本章节列表数量为5条
                            for (int i = 0; i < 5; i++) {
                                temp.add(detailBeans.getChapterDetail().getChapterList().get(i));
                            }
                        } else {
                            temp.addAll(detailBeans.getChapterDetail().getChapterList());
                        }

                        // fromIterable without a scheduler emits synchronously on subscribe. Each
                        // chapter is therefore converted by packageList into a TYPE_LIST_CHAPTER
                        // row and appended here, before the button and title rows that follow.
                        Observable.fromIterable(temp)                                               //处理书本章节列表！
                                .as(view.bindAutoDispose())
                                .subscribe(list -> items.add(packageList(list, BookDetailListBean.TYPE_LIST_CHAPTER)));

                    } else {
                        // An empty chapter list still keeps the catalogue title above it, followed
                        // by this single placeholder row with the message.
                        BookDetailListBean bookDetailListBean = new BookDetailListBean(BookDetailListBean.TYPE_NULL);
                        bookDetailListBean.setNullItemMsg("该书暂时还没有章节哦~");
                        items.add(bookDetailListBean);
                    }

                    BookDetailListBean chapterButtonBean = new BookDetailListBean(BookDetailListBean.TYPE_BUTTON_CHAPTER);                  //书本打赏！
                    chapterButtonBean.setBookdetail(detailBeans.getBookdetail());
                    items.add(chapterButtonBean);
                    items.add(packageTitle(detailBeans, BookDetailListBean.TYPE_HEAD_REWARD));       //添加粉丝打赏标题（进入打赏排行）

                    items.add(packageTitle(detailBeans, BookDetailListBean.TYPE_HEAD_RECOMMEND));       //添加用户还喜欢标题

                    if (detailBeans.getRecommend_List().size() > 0) {                               //判断喜欢列表数量！

                        // Recommendations are capped at six and, unlike chapters, are packed
                        // together into one TYPE_LIST_RECOMMEND row. For example, 9
                        // recommendations give one row holding 6. An empty list adds no row, but
                        // its title is already in place.
                        List<BookDetailBean.RecommendListBean> temp = new ArrayList<>();
                        if (detailBeans.getRecommend_List().size() > 6) {                       //限制喜欢列表数量为6条
                            for (int i = 0; i < 6; i++) {
                                temp.add(detailBeans.getRecommend_List().get(i));
                            }
                        } else {
                            temp.addAll(detailBeans.getRecommend_List());
                        }
                        BookDetailListBean likeListBean = new BookDetailListBean(BookDetailListBean.TYPE_LIST_RECOMMEND); //处理喜欢列表！
                        likeListBean.setRecommend_List(temp);
                        items.add(likeListBean);
                    }
                })
                .as(view.bindAutoDispose())
                .subscribe(detailBean -> doSetAdapter(items), throwable -> {
                    // A ServerException cause marks a server-side failure, and the throwable
                    // itself is then read as an ApiException. NO_BOOK_ERROR switches the view to
                    // its no-data state, and any other code shows the server's message. Anything
                    // else counts as a network failure. Each failure is also printed through
                    // ErrorAction.
                    if (throwable.getCause() instanceof ServerException) {
                        ApiException exception = (ApiException) throwable;
                        if (exception.getCode() == ERROR.NO_BOOK_ERROR) {
                            view.showNoData();
                        } else {
                            doShowDataError(exception.getErrorMsg());
                        }
                    } else {
                        doShowNetError();
                    }
                    ErrorAction.print(throwable);
                });

    }

    /**
     * Wraps reward details into a TYPE_LIST_REWARD row through packageList, which copies the
     * fields and sets the row type.
     */
    private void addRewardItem(List<BookDetailListBean> items,
                               BookDetailBean.RewardDetailBean rewardDetailBean) throws Exception {
        items.add(packageList(rewardDetailBean, BookDetailListBean.TYPE_LIST_REWARD));
    }

    /**
     * Adds the book to the shelf; the request map is built from bookId and 1. An error_code of 0
     * counts as success and leads to the view update plus the added_shelf broadcast. Any other
     * code shows the returned message, and a failed request shows the network_error string.
     */
    @Override
    public void doAddShelf(String bookId) {
        RetrofitFactory.getRetrofit().create(ShelfApi.class)
                .compileShelf(ShelfApiMap.complieShelfMap(bookId, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(baseMsgBean -> {
                    if (baseMsgBean.getError_code() == 0) {
                        doAddShelfSuccess();
                    } else {
                        doShowDataError(baseMsgBean.getMessage());
                    }
                }, throwable -> doShowDataError(context.getString(R.string.network_error)));
    }

    /**
     * Sends a reward of the given amount, and on success passes the coin value from the response
     * to doRewardSuccess. Here the throwable itself is tested for ApiException. BALANCE_ERROR gets
     * its own view callback, other API codes show their message, and anything else shows
     * network_error.
     */
    @Override
    public void doReward(String bookId, int reward) {
        RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                .doReward(BookDetailMap.getDoRewardMap(bookId, reward))
                .compose(RetrofitFactory::toResultFunc)
                .compose(RetrofitFactory::toSchedulerSingle)
                .as(view.bindAutoDispose())
                .subscribe(rewardBean -> doRewardSuccess(rewardBean.getCoin()), throwable -> {
                    if (throwable instanceof ApiException) {
                        ApiException exception = (ApiException) throwable;
                        if (exception.getCode() == ERROR.BALANCE_ERROR) {
                            //余额不足
                            view.onRewardFailByBalance();
                        } else {
                            //其他错误
                            doShowDataError(exception.getErrorMsg());
                        }
                    } else {
                        doShowDataError(context.getString(R.string.network_error));
                    }
                    ErrorAction.print(throwable);
                });
    }

    /**
     * Requests share info with 1 and the book id and passes the result straight to the view. API
     * errors show their own message, and other failures show network_error.
     */
    @Override
    public void doGetShareInfo(String bookId) {
        RetrofitFactory.getRetrofit().create(PlatformApi.class)
                .getShareInfo(PlatformApiMap.getShareInfoMap(1,bookId))
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .as(view.bindAutoDispose())
                .subscribe(bean -> view.onGetShareInfoSuccess(bean),error -> {
                    if (error instanceof ApiException){
                        doShowDataError(((ApiException)error).getErrorMsg());
                    } else {
                        doShowDataError(context.getString(R.string.network_error));
                    }
                    ErrorAction.print(error);
                });
    }

    /**
     * View feedback comes first; the broadcast then tells in-process listeners that the shelf
     * changed.
     */
    @Override
    public void doAddShelfSuccess() {
        view.onShowAddShelfSuccess();
        sendLocalBroadcast();
    }

    @Override
    public void sendLocalBroadcast() {
        Intent intent = new Intent();
        intent.setAction("added_shelf");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void doSetDetailInfo(BookDetailBean.BookdetailBean bookdetailBean) {
        view.onSetDetailInfo(bookdetailBean);
    }

    /**
     * Updates the view with the new coin value at once, then persists it. The database is
     * initialised on the application context, the user row is loaded by TABLE_USER_ID, its coin is
     * set and the row is written back. usertable_update is broadcast only when the emitted 1
     * arrives after that write, so listeners that re-read the user table see the new balance.
     */
    @Override
    public void doRewardSuccess(final String coin) {
        view.onRewardSuccess(coin);
        Observable.create((ObservableOnSubscribe<Integer>) e -> {
            DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
            final DB db = DB.get();
            DbUser dbUser = db.queryById(TableID.TABLE_USER_ID, DbUser.class);
            dbUser.setCoin(coin);
            db.update(dbUser);
            e.onNext(1);
        })
                .compose(RetrofitFactory::toSchedulerSingle)
                .as(view.bindAutoDispose())
                .subscribe(integer -> sendBroadcastForSql());
    }

    @Override
    public void sendBroadcastForSql() {
        Intent intent = new Intent();
        intent.setAction("usertable_update");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Only the value 1 marks the book as shelved; any other value leaves the view unchanged.
     */
    @Override
    public void doIsInShelf(int isbookstore) {
        if (isbookstore == 1) {
            view.onShowIsShelf();
        }
    }

    /**
     * Caches the complete catalogue with the book. A single request asks for page 1 with page size
     * 9999, using the same argument order the chapter list screen uses for sort, page and size.
     * concatMap flattens the reply into single chapters, and each becomes a BookChapterBean. Only
     * on completion is the collected list attached to collBookBean and saved asynchronously. On
     * error nothing is saved and network_error is shown.
     */
    @Override
    public void setBookInfo(final String bookId, final CollBookBean collBookBean) {
        final List<BookChapterBean> bookChapterList = new ArrayList<>();
        RetrofitFactory.getRetrofit().create(BookDetailApi.class)
                .getChapters(BookDetailMap.getChapterListMap(bookId, String.valueOf(0), String.valueOf(1), "9999"))
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .concatMap(chaptersBean -> Observable.fromIterable(chaptersBean.getIndexList()))
                .as(view.bindAutoDispose())
                .subscribe(new Observer<ChaptersBean.IndexListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ChaptersBean.IndexListBean bean) {
                        BookChapterBean bookChapterBean = new BookChapterBean();
                        bookChapterBean.setBookId(bookId);
                        // The chapter id is stored as the link. An ispayChapter of "1" marks a
                        // paid chapter, and any hassee other than 1 marks the chapter unreadable.
                        bookChapterBean.setLink(bean.getChapter_id());
                        bookChapterBean.setTitle(bean.getChapter_title());
                        bookChapterBean.setCoin(bean.getChapter_coin());
                        bookChapterBean.setIsPay(bean.getIspayChapter().equals("1"));
                        bookChapterBean.setUnreadble(bean.getHassee() != 1);
                        bookChapterList.add(bookChapterBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doShowDataError(context.getString(R.string.network_error));
                        ErrorAction.print(e);
                    }

                    @Override
                    public void onComplete() {
                        collBookBean.setBookChapters(bookChapterList);
                        CollBookHelper.getsInstance().saveBookWithAsync(collBookBean);
                    }
                });
    }

    @Override
    public void doRefresh() {

    }

    private BookDetailListBean packageDetail(BookDetailBean bookDetailBean) {
        BookDetailListBean bookDetailListBean = new BookDetailListBean(BookDetailListBean.TYPE_DETAIL);
        bookDetailListBean.setBookdetail(bookDetailBean.getBookdetail());
        return bookDetailListBean;
    }

    /**
     * Builds a section header row. The catalogue header also carries the last chapter, the reward
     * header carries the book details, and the recommend header carries only its title. Other
     * types get no title.
     */
    private BookDetailListBean packageTitle(BookDetailBean bookDetailBean, int showType) {
        BookDetailListBean bookDetailListBean = new BookDetailListBean(showType);
        switch (showType) {
            case BookDetailListBean.TYPE_HEAD_CHAPTER:
                bookDetailListBean.setHeadTitle("查看目录");
                bookDetailListBean.setLastChapter(bookDetailBean.getChapterDetail().getLastChapter());
                break;
            case BookDetailListBean.TYPE_HEAD_REWARD:
                bookDetailListBean.setBookdetail(bookDetailBean.getBookdetail());
                bookDetailListBean.setHeadTitle("粉丝打赏");
                break;
            case BookDetailListBean.TYPE_HEAD_RECOMMEND:
                bookDetailListBean.setHeadTitle("用户还喜欢");
            default:
        }
        return bookDetailListBean;
    }

    /**
     * The bean created first is replaced by the result of ObjectUtil.copyBean, so the row type is
     * set again on the copy. For example, a copied chapter entry ends up with category type
     * TYPE_LIST_CHAPTER.
     */
    private BookDetailListBean packageList(Object object, int showType) {
        BookDetailListBean bookDetailListBean = new BookDetailListBean(showType);
        bookDetailListBean = ObjectUtil.copyBean(object, bookDetailListBean.getClass());
        bookDetailListBean.setCategoryType(showType);
        return bookDetailListBean;
    }

    @Override
    public void doSetAdapter(List<BookDetailListBean> items) {
        view.onSetAdapter(items);
        view.onHideLoading();
    }

    /**
     * Both error paths hide the loading indicator before showing the error state, so it does not
     * remain over the error display.
     */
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
