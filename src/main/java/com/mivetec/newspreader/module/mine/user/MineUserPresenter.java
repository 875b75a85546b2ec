/*
 * Sends profile edits to the server and copies the server's reply into the local database row for
 * the user. doUpdateUserInfo builds multipart form parts, either the avatar file plus base
 * parameters or the edited fields, and posts them. It then saves the returned info and downloads
 * the returned avatar, running on the io scheduler and delivering results on the main thread.
 * dbUser is shared between these steps: it is cleared when an update starts and set by
 * doSaveUserInfo. querySql reads the stored row with no network call.
 */
package com.mivetec.newspreader.module.mine.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.api.BaseApiMap;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.bean.mine.UserInfoBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.util.ObjectUtil;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;
import com.zalnonia.database.table.TableID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class MineUserPresenter implements MineUser.Presenter {
  private MineUser.View view;
  private static final String AVATAR_KEY = "avatar";
  private DbUser dbUser;
  private Context context;

  public MineUserPresenter(MineUser.View rootView, Context context) {
    this.view = rootView;
    this.context = context;
  }

  @Override
  public void doUpdateUserInfo(Map<String, String> map, boolean isUpdateAvatar) {
    // Cleared so that a non-null dbUser in the error handler means doSaveUserInfo already ran for
    // this request.
    dbUser = null;
    MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    Map<String, String> apiMap;
    if (isUpdateAvatar) {
      // The map must hold a path under "avatar"; if that entry is missing, new File(null) throws
      // NullPointerException.
      File file = new File(map.get(AVATAR_KEY));
      RequestBody requestBodyFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
      requestBodyBuilder.addFormDataPart(AVATAR_KEY, file.getName(), requestBodyFile);
      apiMap = BaseApiMap.getNoparamApiMap();
    } else {
      apiMap = MineApiMap.getUserInfoMap(map);
    }
    for (Map.Entry<String, String> entry : apiMap.entrySet()) {
      // Skips any "avatar" text field so it cannot clash with the avatar file part.
      if (entry.getKey().equals(AVATAR_KEY)) continue;
      requestBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
    }
    List<MultipartBody.Part> parts = requestBodyBuilder.build().parts();
    RetrofitFactory.getRetrofit().create(MineApi.class)
        .updateUserInfo(parts)
        .compose(RetrofitFactory::toResultFunc)
        .flatMap(userInfoBean -> {
          // Saving happens before the avatar request, so dbUser is set even if the image download
          // then fails.
          doSaveUserInfo(userInfoBean);
          if (!TextUtils.isEmpty(userInfoBean.getSex())
              && !userInfoBean.getSex().equals("未知")) {
            Set<String> sex = new TreeSet<>();
            if(userInfoBean.getSex().equals(context.getString(R.string.boy))) {
              sex.add("man");
            }
            if(userInfoBean.getSex().equals(context.getString(R.string.girl))){
              sex.add("woman");
            }
          }
          // Chains a second request that fetches the avatar at the url returned by the server.
          return RetrofitFactory.getRetrofit().create(MineApi.class)
              .getPicture(userInfoBean.getAvatar());
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .as(view.bindAutoDispose())
        .subscribe(new Consumer<ResponseBody>() {
          @Override
          public void accept(ResponseBody responseBody) {
            // Stores the decoded image, closes the body and then shows the updated row.
            doSaveUserAvatar(BitmapFactory.decodeStream(responseBody.byteStream()));
            responseBody.close();
            view.onShowData(dbUser);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            // If the info was saved but a later step failed, the saved data is still shown;
            // otherwise the error is reported as an API message or as a network error.
            if (dbUser != null) {
              view.onShowData(dbUser);
            } else if (throwable instanceof ApiException) {
              doShowDataError(((ApiException) throwable).getErrorMsg());
            } else {
              doShowNetError();
            }
            ErrorAction.print(throwable);
          }
        });
  }

  /**
   * 服务器返回用户信息并存储到数据库
   */
  @Override
  public void doSaveUserInfo(UserInfoBean userInfoBean) {
    // The database is initialised with the same file name on every save, as querySql does.
    DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
    DB mDB = DB.get();
    // Reads the single user row under a fixed id and overwrites only the four text fields, leaving
    // the avatar to doSaveUserAvatar.
    dbUser = mDB.queryById(TableID.TABLE_USER_ID, DbUser.class);
    dbUser.setNickname(userInfoBean.getNickname());
    dbUser.setSex(userInfoBean.getSex());
    dbUser.setArea(userInfoBean.getArea());
    dbUser.setBirthday(userInfoBean.getBirthday());
    mDB.update(dbUser);
  }

  /**
   * 服务器返回头像并存储到数据库
   */
  @Override
  public void doSaveUserAvatar(Bitmap bitmap) {
    // Writes only when doSaveUserInfo has set dbUser for this request.
    if (dbUser != null) {
      DB mDB = DB.get();
      dbUser.setAvatar(ObjectUtil.bitmapToByte(bitmap));
      mDB.update(dbUser);
    }
  }

  @Override
  public void doShowData() {
    view.onShowData(dbUser);
  }

  @Override
  public void doRefresh() {
  }

  /**
   * 从数据库获取用户信息
   */
  @Override
  public void querySql() {
    // Emits the single stored row once; the emission is passed to view.onShowData.
    Observable.create((ObservableEmitter<DbUser> emitter) -> {
      DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
      DB mDB = DB.get();
      DbUser dbUser = mDB.queryById(TableID.TABLE_USER_ID, DbUser.class);
      emitter.onNext(dbUser);
    }).compose(RetrofitFactory::toSchedulerSingle)
        .as(view.bindAutoDispose())
        .subscribe(dbUser -> view.onShowData(dbUser));
  }

  @Override
  public void doShowNetError() {
    view.onShowNetError();
  }

  @Override
  public void doShowDataError(String msg) {
    view.onShowDataError(msg);
  }
}
