/*
 * Runs the share screen's network and local-database work and reports results to the
 * MineShare.View. Network calls go through Retrofit service interfaces and RxJava chains tied to
 * the view with bindAutoDispose. Failures become data-error messages. Local work reads the user
 * row by a fixed id; after a bind it stores the awarded coins and a bound flag, then updates the
 * view and sends a local broadcast.
 */
package com.mivetec.newspreader.module.mine.share;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.api.PlatformApi;
import com.mivetec.newspreader.api.PlatformApiMap;
import com.mivetec.newspreader.bean.mine.InviteBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ERROR;
import com.mivetec.newspreader.util.ToastUtils;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;
import com.zalnonia.database.table.TableID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MineSharePresenter implements MineShare.Presenter {

  private MineShare.View view;
  private Context context;

  MineSharePresenter(MineShare.View view, Context context) {
    this.view = view;
    this.context = context;
  }

  @Override public void doRequest(String inviteCode) {
    RetrofitFactory.getRetrofit()
        .create(MineApi.class)
        .bindInvitationCode(MineApiMap.getBindInvitationCodeMap(inviteCode, "1"))
        .compose(RetrofitFactory::toResultFuncWithScheduler)
        .as(view.bindAutoDispose())
        .subscribe(shareCodeBean -> saveSql(String.valueOf(shareCodeBean.getAwardcoin())),
            throwable -> {
              if (throwable instanceof ApiException){
                ApiException apiException = (ApiException) throwable;
                // An already-bound error counts as a bind: its message is toasted, and
                // saveSql(null) still marks the user bound without touching the coins.
                if (apiException.getCode()==ERROR.IS_BIND_CODE){
                  ToastUtils.show(apiException.getErrorMsg());
                  saveSql(null);
                }else {
                  doShowDataError(apiException.getErrorMsg());
                }
              }else {
                doShowDataError("网络不给力哦~");
              }
              ErrorAction.print(throwable);
            });
  }

  @Override public void doLoadData() {
    // concatMap flattens the returned list into single items, so they are gathered here and handed
    // over only at the end.
    final List<InviteBean> list = new ArrayList<>();
    RetrofitFactory.getRetrofit()
        .create(MineApi.class)
        .getInviteListInfo(BaseApiMap.getNoparamApiMap())
        .compose(RetrofitFactory::toResultFuncWithScheduler)
        .concatMap(Observable::fromIterable)
        .as(view.bindAutoDispose())
        .subscribe(new Observer<InviteBean>() {
          @Override public void onSubscribe(Disposable d) {

          }

          @Override public void onNext(InviteBean inviteBean) {
            list.add(inviteBean);
          }

          @Override public void onError(Throwable throwable) {
            if (throwable instanceof ApiException){
              ApiException apiException = (ApiException) throwable;
              // Code 1001 is handled like completion: the invites received so far are shown, and
              // if there are none the empty-state row appears.
              if (apiException.getCode()==1001){
                doSetAdapter(list);
              }else {
                doShowDataError(apiException.getErrorMsg());
              }
            }else {
              doShowDataError("网络不给力哦~");
            }
            ErrorAction.error();
          }

          @Override public void onComplete() {
            doSetAdapter(list);
          }
        });
  }

  @Override public void doSetAdapter(List<InviteBean> inviteBeans) {
    view.onHideLoading();
    view.onSetAdapter(inviteBeans);
  }

  @Override public void doGetShareInfo(String inviteCode) {
    RetrofitFactory.getRetrofit()
        .create(PlatformApi.class)
        .getShareInfo(PlatformApiMap.getShareInfoMap(2,inviteCode))
        .compose(RetrofitFactory::toResultFuncWithScheduler)
        .as(view.bindAutoDispose())
        .subscribe(shareBean -> view.onGetShareInfoSuccess(shareBean),
            throwable -> {
              if (throwable instanceof ApiException){
                ApiException apiException = (ApiException) throwable;
                doShowDataError(apiException.getErrorMsg());
              }else {
                doShowDataError("网络不给力哦~");
              }
              ErrorAction.print(throwable);
            });
  }

  @Override public void querySql() {
    Observable.create(new ObservableOnSubscribe<DbUser>() {
      @Override public void subscribe(ObservableEmitter<DbUser> e) throws Exception {
        // Each call configures and initializes the database itself before reading.
        DataBaseConfig config = new DataBaseConfig(InitApp.AppContext, "newSpReader.db");
        DB.initialize(config);
        // Emits one value: the user row looked up by the fixed user table id.
        e.onNext(DB.get().queryById(TableID.TABLE_USER_ID, DbUser.class));
      }
    }).compose(RetrofitFactory::toSchedulerSingle)
        .as(view.bindAutoDispose())
        .subscribe(dbUser -> view.showUserInfo(dbUser));
  }

  @Override public void saveSql(String awardcoin) {
    Observable.create((ObservableOnSubscribe<Integer>) e -> {
      DataBaseConfig config = new DataBaseConfig(InitApp.AppContext, "newSpReader.db");
      DB.initialize(config);
      DB db = DB.get();
      DbUser user = db.queryById(TableID.TABLE_USER_ID, DbUser.class);
      // Coins are overwritten only for a non-empty value, so the null from the already-bound path
      // keeps the stored coins.
      if (!TextUtils.isEmpty(awardcoin)) {
        user.setCoin(awardcoin);
      }
      // showUserInfo reads this flag to hide the input row.
      user.setIsbind_usercode(1);
      db.update(user);
      e.onNext(1);
    }).compose(RetrofitFactory::toSchedulerSingle).as(view.bindAutoDispose()).subscribe(integer -> {
      // The view update and the broadcast run only after the database write has finished.
      view.showBindSuccess();
      sendBroadcast();
    });
  }

  @Override public void sendBroadcast() {
    Intent intent = new Intent();
    // A local broadcast under this action name lets receivers in this process refresh the user
    // data.
    intent.setAction("usertable_update");
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  @Override public void doShowNetError() {
    view.onShowNetError();
  }

  @Override public void doShowDataError(String message) {
    view.onShowDataError(message);
  }

  /**
   * Nothing to refresh on this screen.
   */
  @Override public void doRefresh() {

  }
}
