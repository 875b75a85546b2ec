/*
 * Drives the login screen: it requests an SMS captcha and logs in by account with password or
 * code, by a WeChat authorization code, or by a device UUID. Each login chain runs its requests on
 * the IO scheduler and stores the returned user in settings and in a local database row through
 * doSaveUserInfo. It then downloads the avatar and writes it into that same row through
 * doSaveUserAvatar. Results come back on the main thread, bound to the view's lifecycle through
 * bindAutoDispose. The shared dbUser field links the save step to the error handlers, and success
 * is reported both to the view and by a local broadcast.
 */
package com.mivetec.newspreader.module.mine.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.api.PlatformApi;
import com.mivetec.newspreader.api.PlatformApiMap;
import com.mivetec.newspreader.bean.mine.UserInfoBean;
import com.mivetec.newspreader.network.HttpResultFunc;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.ServerResultFunc;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ServerException;
import com.mivetec.newspreader.util.ObjectUtil;
import com.mivetec.newspreader.util.SettingUtil;
import com.mivetec.newspreader.util.ToastUtils;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;
import com.zalnonia.database.table.TableID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;
import java.util.TreeSet;

public class LoginPresenter implements Login.Presenter {

    private Login.View view;
    /**
     * Cleared when a login starts and set by doSaveUserInfo once its response is stored. The error
     * handlers use it to tell a failed login from a failure in the later avatar step.
     */
    private DbUser dbUser;
    private Context context;

    /**
     * The context is used to read the localized sex strings and to reach the
     * LocalBroadcastManager, so it must stay valid while requests are in flight.
     */
    public LoginPresenter(Login.View view,Context context) {
        this.context=context;
        this.view = view;
    }

    @Override
    public void doGetCaptcha(String phonenumber) {
        // Asks the server for a captcha for this number with "login" as the purpose. Only a
        // nonzero error_code is shown to the view, so a successful request gives no callback at
        // all.
        RetrofitFactory.getRetrofit().create(MineApi.class)
                .getCaptcha(MineApiMap.getCaptchaMap(phonenumber,"login"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(ccvBean -> {
                    //在主线程执行
                    int result = ccvBean.getError_code();
                    if (result != 0) {
                        view.showGetCaptchaError( ccvBean.getMessage());
                    }
                }, throwable -> {
                    // A thrown error here is a transport failure rather than a server reply, so it
                    // takes the generic network error path.
                    doShowNetError();
                    ErrorAction.print(throwable);
                });
    }

    @Override
    public void doLogin(String userNameOrPhone, String pwdOrCode) {
        // Reset before the request so that a row saved by an earlier login cannot make this
        // login's error handler report success.
        dbUser = null;
        // Each step runs in order: the login request, ServerResultFunc and HttpResultFunc turning
        // the reply and its failures into a user bean or an error, the save, and then the avatar
        // download. Errors that reach the subscriber as ApiException carry a server message.
        RetrofitFactory.getRetrofit().create(MineApi.class)
                .startLogin(MineApiMap.getStartLoginMap(userNameOrPhone, pwdOrCode))
                .subscribeOn(Schedulers.io())
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc<>())
                .flatMap(userInfoBean -> {
                     // The user is saved before the avatar is fetched, so dbUser is already set if
                     // the download that follows fails.
                     doSaveUserInfo(userInfoBean);

                     if(!TextUtils.isEmpty(userInfoBean.getSex()) && !userInfoBean.getSex().equals("未知")) {
                         Set<String> set = new TreeSet<>();
                         if(userInfoBean.getSex().equals(context.getString(R.string.boy))) {
                             set.add("man");
                         }

                         if(userInfoBean.getSex().equals(context.getString(R.string.girl))) {
                             set.add("woman");
                         }

                     }

                     // Returning the picture request swaps the stream from the user bean to the
                     // raw avatar response body.
                     return  RetrofitFactory.getRetrofit().create(MineApi.class)
                             .getPicture(userInfoBean.getAvatar());
                 })
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(body -> {
                    // BitmapFactory.decodeStream returns null for bytes it cannot decode, and that
                    // null is passed on to doSaveUserAvatar. The body is closed only after
                    // decoding, because closing it releases the stream the decoder reads from.
                    doSaveUserAvatar(BitmapFactory.decodeStream(body.byteStream()));
                    body.close();
                    doLoginSuccess();
                }, e -> {
                    // Example: the login succeeds but the avatar URL fails. dbUser is set, so the
                    // user still sees a successful login, only without an avatar. If the login
                    // request itself fails, dbUser is still null; an ApiException then shows the
                    // server's message, and any other error shows the network error.
                    if (dbUser!=null){
                        doLoginSuccess();
                    }else {
                        if (e instanceof  ApiException){
                            doShowDataError(((ApiException) e).getErrorMsg());
                        }else{
                            doShowNetError();
                        }
                    }

                    // The error is logged on every path, including a login that counts as
                    // successful.
                    ErrorAction.print(e);
                });

    }

    @Override
    public void doWechatLogin( String code) {
        dbUser = null;
        // Four requests run in order: the code is exchanged for a WeChat token, the token and
        // openid fetch the WeChat profile, and that profile logs in to this app's server with
        // "wechat" as the platform. The same save and avatar steps used by doLogin come last.
        RetrofitFactory.getRetrofit().create(PlatformApi.class)
                .getWechatToken(PlatformApiMap.getWechatTokenMap(code))
                .subscribeOn(Schedulers.io())
                .flatMap(wechatTokenBean -> {
                            // WeChat reports failure in the body with a nonzero errcode. Throwing
                            // a ServerException stops the chain here, before any further request
                            // is made.
                            if(wechatTokenBean.getErrcode()!=0) {
                                throw new ServerException(wechatTokenBean.getErrcode(),wechatTokenBean.getErrmsg());
                            }
                            return  RetrofitFactory.getRetrofit().create(PlatformApi.class)
                                    .getWechatUserInfo(PlatformApiMap
                                            .getWechatUserInfoMap(wechatTokenBean.getAccess_token(),wechatTokenBean.getOpenid()));
                        }
                ).flatMap(wechatUserInfoBean -> {
            // The same check is applied to the profile reply, so a bad profile never reaches the
            // login request.
            if(wechatUserInfoBean.getErrcode()!=0) {
                throw new ServerException(wechatUserInfoBean.getErrcode(),wechatUserInfoBean.getErrmsg());
            }
            return  RetrofitFactory.getRetrofit().create(MineApi.class).startLogin(MineApiMap.getStartThirdLoginMap(
                    wechatUserInfoBean.getOpenid(),wechatUserInfoBean.getNickname(),
                    wechatUserInfoBean.getSex(), wechatUserInfoBean.getHeadimgurl(),
                    wechatUserInfoBean.getUnionid(), "wechat"));
        })
                .compose(RetrofitFactory::toResultFunc)
                .flatMap(userInfoBean -> {
                    doSaveUserInfo(userInfoBean);
                    return RetrofitFactory.getRetrofit().create(MineApi.class)
                            .getPicture(userInfoBean.getAvatar());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(body -> {
                    doSaveUserAvatar(BitmapFactory.decodeStream(body.byteStream()));
                    body.close();
                    doLoginSuccess();
                }, e -> {
                    // Unlike the other two login paths, this handler also shows the error text as
                    // a toast before updating the view.
                    if (dbUser != null) {
                        doLoginSuccess();
                    } else if (e instanceof  ApiException){
                        ApiException ex = (ApiException) e;
                        ToastUtils.show(ex.getErrorMsg());
                        doShowDataError(ex.getErrorMsg());
                    }else{
                        ToastUtils.show("网络不给力哦~");
                        doShowNetError();
                    }

                    ErrorAction.print(e);
                });
    }

    @Override
    public void doUUIDLogin(String uuid) {
        dbUser = null;
        // Same flow as doLogin, except the login body is built from the device UUID instead of
        // user credentials.
        RetrofitFactory.getRetrofit().create(MineApi.class)
                .startLogin(MineApiMap.getStartLoginMapByUUID(uuid))
                .subscribeOn(Schedulers.io())
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc<>())
                .flatMap(userInfoBean -> {
                    doSaveUserInfo(userInfoBean);
                    if(!TextUtils.isEmpty(userInfoBean.getSex()) && !userInfoBean.getSex().equals("未知")) {
                        Set<String> set = new TreeSet<>();
                        if(userInfoBean.getSex().equals(context.getString(R.string.boy))) {
                            set.add("man");
                        }

                        if(userInfoBean.getSex().equals(context.getString(R.string.girl))) {
                            set.add("woman");
                        }

                    }
                    return  RetrofitFactory.getRetrofit().create(MineApi.class)
                            .getPicture(userInfoBean.getAvatar());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(body -> {
                    doSaveUserAvatar(BitmapFactory.decodeStream(body.byteStream()));
                    body.close();
                    doLoginSuccess();
                }, e -> {
                    if (dbUser!=null){
                        doLoginSuccess();
                    }else {
                        if (e instanceof  ApiException){
                            doShowDataError(((ApiException) e).getErrorMsg());
                        }else{
                            doShowNetError();
                        }
                    }

                    ErrorAction.print(e);
                });
    }

    @Override
    public void doSaveUserInfo(UserInfoBean userInfoBean) {
        // The uid and the sign count are written to settings before the database row is built.
        SettingUtil.getInstance().setAccountUid(userInfoBean.getUid());
        SettingUtil.getInstance().setSignCount(userInfoBean.getCheck_times());
        // The database is initialized with the application context before DB.get() is used below.
        DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
        // The row uses the fixed TABLE_USER_ID key, and its avatar starts as the bytes
        // bitmapToByte gives for null. The real image is filled in later by doSaveUserAvatar.
        dbUser = new DbUser(TableID.TABLE_USER_ID, userInfoBean.getUid(),userInfoBean.getNickname(),
                userInfoBean.getSex(), userInfoBean.getArea(), userInfoBean.getBirthday(),
                userInfoBean.getCoin(), Integer.valueOf(userInfoBean.getIsvip()), userInfoBean.getVip_expiretime(),
                userInfoBean.getMobile(), ObjectUtil.bitmapToByte(null), userInfoBean.getIsbind_wechat(),
                userInfoBean.getIsbind_qq(),userInfoBean.getInvite_code(),userInfoBean.getIsbind_usercode(),
                userInfoBean.getIsbind_channelcode(),userInfoBean.getCheck_times(),userInfoBean.getIscheck());
        // After the save, dbUser holds the stored row, which doSaveUserAvatar updates and which
        // the error handlers check.
        DB.get().save(dbUser);
    }

    @Override
    public void doSaveUserAvatar(Bitmap bitmap) {
        // Without a saved user row there is nothing to attach the avatar to, so the bitmap is
        // dropped.
        if (dbUser!=null){
            dbUser.setAvatar(ObjectUtil.bitmapToByte(bitmap));
            DB.get().update(dbUser);
        }
    }

    @Override
    public void doRefresh() {

    }

    @Override
    public void doLoginSuccess() {
        view.showLoginSuccess();
        // The "usertable_change" action lets receivers in this process reload the stored user
        // after the login.
        sendLocalBroadcast();
    }

    @Override
    public void sendLocalBroadcast() {
        Intent intent = new Intent();
        intent.setAction("usertable_change");
        // LocalBroadcastManager delivers the intent only inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void doShowNetError() {
        // The loading indicator is hidden first so the error state is not covered by it.
        view.onHideLoading();
        view.onShowNetError();
    }

    @Override
    public void doShowDataError(String msg) {
        view.onHideLoading();
        view.showLoginError(msg);
    }
}
