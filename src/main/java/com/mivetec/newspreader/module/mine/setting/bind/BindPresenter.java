/*
 * Drives the account-binding screen. Each request method calls the server through Retrofit and
 * RxJava. When the server answers with error_code zero, the change is written into the locally
 * stored user row and then the view is told. Every chain is tied to the view's lifecycle through
 * bindAutoDispose. doBindWechat chains three calls (token, then user info, then bind) before
 * reaching the same doBindSuccess path that doBind uses. Local reads and writes re-initialize the
 * database and load the single user row by TableID.TABLE_USER_ID before changing it. Failures,
 * whether reported by the server or thrown, go to doShowDataError, which hides loading before
 * showing the message.
 */
package com.mivetec.newspreader.module.mine.setting.bind;

import android.content.Context;

import com.litesuits.orm.db.DataBaseConfig;
import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.api.MineApi;
import com.mivetec.newspreader.api.MineApiMap;
import com.mivetec.newspreader.api.PlatformApi;
import com.mivetec.newspreader.api.PlatformApiMap;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ServerException;
import com.zalnonia.database.DB;
import com.zalnonia.database.table.DbUser;
import com.zalnonia.database.table.TableID;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The stored context is used only to resolve the network_error string for failed requests.
 */
public class BindPresenter implements Bind.Presenter {

    private Bind.View view;
    private Context context;


    public BindPresenter(Bind.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void doBind(int type, String openId, String code, String mobile, String newMobile, String newCode) {
        // Sends both the old and the new mobile, with their codes, in one bindInfo request. The
        // last map argument is empty here, while doBindWechat passes the unionid in that slot.
        RetrofitFactory.getRetrofit().create(MineApi.class)
                .bindInfo(MineApiMap.getbindInfoMap(mobile, newMobile, openId, code, newCode, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(
                        bindinfoResult -> {
                            // A non-zero error_code is a refusal reported by the server and shows
                            // the server's own message; transport failures reach the throwable
                            // branch instead.
                            if (bindinfoResult.getError_code() != 0) {
                                doShowDataError(bindinfoResult.getMessage());
                            } else {
                                // For TYPE_BIND_MOBILE the stored number is mobile; for any other
                                // type newMobile is stored. For example, a rebind with mobile A
                                // and newMobile B records B.
                                doBindSuccess(type, type != SettingBindTabLayout.TYPE_BIND_MOBILE ? newMobile : mobile);
                            }
                        }, throwable -> {
                            // Every thrown error, whatever its cause, is shown as the generic
                            // network_error text and logged through ErrorAction.
                            doShowDataError(context.getString(R.string.network_error));
                            ErrorAction.print(throwable);
                        }
                );
    }

    @Override
    public void doRemoveBind(int type, String platform) {
        // Threading here comes from RetrofitFactory.toSchedulerSingle rather than an explicit
        // subscribeOn and observeOn pair.
        RetrofitFactory.getRetrofit().create(MineApi.class)
                .removeBind(MineApiMap.getRemoveBindInfoMap(platform))
                .compose(RetrofitFactory::toSchedulerSingle)
                .as(view.bindAutoDispose())
                .subscribe(
                        bindinfoResult -> {
                            if (bindinfoResult.getError_code() != 0) {
                                doShowDataError(bindinfoResult.getMessage());
                            } else {
                                // The local flag is cleared only on success, so a refused unbind
                                // leaves the screen showing the platform as bound.
                                doRemoveBindSuccess(type);
                            }
                        }, throwable -> {
                            doShowDataError(context.getString(R.string.network_error));
                            ErrorAction.print(throwable);
                        }
                );
    }

    @Override
    public void doGetCaptcha(String mobile) {
        // Requests a verification code for the mobile, tagged "bind". Success is silent; only a
        // non-zero error_code reaches the view.
        RetrofitFactory.getRetrofit().create(MineApi.class)
                .getCaptcha(MineApiMap.getCaptchaMap(mobile, "bind"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(
                        getCaptchaResult -> {
                            if (getCaptchaResult.getError_code() != 0) {
                                doShowDataError(getCaptchaResult.getMessage());
                            }
                        }, throwable -> {
                            doShowDataError(context.getString(R.string.network_error));
                            ErrorAction.print(throwable);
                        }
                );
    }

    @Override
    public void doBindSuccess(int type, String value) {
        // Wraps the database update in an Observable, so it passes through the same scheduling
        // helper and auto-dispose binding as the network calls.
        Observable.create((ObservableOnSubscribe<DbUser>) emitter -> {
            // Re-initializes the database on every call before DB.get(); the same three steps
            // repeat in doRemoveBindSuccess and querySql.
            DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
            DB db = DB.get();
            DbUser user = db.queryById(TableID.TABLE_USER_ID, DbUser.class);
            // Mobile types store value as the number. Wechat and qq only set their flag to 1 and
            // ignore value, which is why doBindWechat passes null. A type outside 1 to 4 still
            // writes the row back as read.
            if (type == SettingBindTabLayout.TYPE_BIND_MOBILE) {
                user.setMobile(value);
            } else if (type == SettingBindTabLayout.TYPE_BIND_WECHAT) {
                user.setIsbind_wechat(1);
            } else if (type == SettingBindTabLayout.TYPE_BIND_QQ) {
                user.setIsbind_qq(1);
            } else if (type == SettingBindTabLayout.TYPE_REBIND_MOBILE) {
                user.setMobile(value);
            }
            db.update(user);
            emitter.onNext(user);
        }).compose(RetrofitFactory::toSchedulerSingle)
                .as(view.bindAutoDispose())
                .subscribe(dbUser -> {
                    // The success toast appears only after the row has been updated and emitted;
                    // the labels are not refreshed here.
                    view.showBindSuccess();
                });
    }

    @Override
    public void doRemoveBindSuccess(int type) {
        // Mirrors doBindSuccess but sets the flag to 0. Mobile types are not matched, so for them
        // the row is written back as read.
        Observable.create((ObservableOnSubscribe<DbUser>) emitter -> {
            DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
            DB db = DB.get();
            DbUser user = db.queryById(TableID.TABLE_USER_ID, DbUser.class);
            if (type == SettingBindTabLayout.TYPE_BIND_WECHAT) {
                user.setIsbind_wechat(0);
            } else if (type == SettingBindTabLayout.TYPE_BIND_QQ) {
                user.setIsbind_qq(0);
            }
            db.update(user);
            emitter.onNext(user);
        }).compose(RetrofitFactory::toSchedulerSingle)
                .as(view.bindAutoDispose())
                .subscribe(dbUser -> {
                    // Refreshes the whole view from the updated row instead of showing a toast.
                    view.setViews(dbUser);
                });
    }

    @Override
    public void doBindWechat(int type, String code) {
        // Exchanges the login code for a token, then fetches the user info, then binds.
        RetrofitFactory
                .getRetrofit()
                .create(PlatformApi.class)
                .getWechatToken(PlatformApiMap.getWechatTokenMap(code))
                .subscribeOn(Schedulers.io())
                .flatMap(wechatTokenBean ->
                        {
                            // A non-zero errcode at either platform step throws ServerException.
                            // That skips the remaining calls and lands in the throwable branch
                            // below.
                            if (wechatTokenBean.getErrcode() != 0) {
                                throw new ServerException(wechatTokenBean.getErrcode(), wechatTokenBean.getErrmsg());
                            }
                            return RetrofitFactory.getRetrofit()
                                    .create(PlatformApi.class)
                                    .getWechatUserInfo(
                                            PlatformApiMap.getWechatUserInfoMap(
                                                    wechatTokenBean.getAccess_token(),
                                                    wechatTokenBean.getOpenid()
                                            )
                                    );
                        }
                )
                .flatMap(
                        wechatUserInfoBean -> {
                            if (wechatUserInfoBean.getErrcode() != 0) {
                                throw new ServerException(wechatUserInfoBean.getErrcode(), wechatUserInfoBean.getErrmsg());
                            }
                            // The bind request carries only the openid and, in the last slot, the
                            // unionid; the mobile and code fields are empty.
                            return RetrofitFactory.getRetrofit()
                                    .create(MineApi.class)
                                    .bindInfo(MineApiMap.getbindInfoMap("", "", wechatUserInfoBean.getOpenid(), "", "", wechatUserInfoBean.getUnionid()));
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(
                        bindinfoResult -> {
                            if (bindinfoResult.getError_code() != 0) {
                                doShowDataError(bindinfoResult.getMessage());
                            } else {
                                doBindSuccess(type, null);
                            }
                        }, throwable -> {
                            // ServerException from the platform steps also ends here, so the
                            // platform's errmsg is only logged while the user sees the generic
                            // network_error text.
                            doShowDataError(context.getString(R.string.network_error));
                            ErrorAction.print(throwable);
                        }
                );
    }

    @Override
    public void querySql() {
        // Loads the stored user row and hands it to setViews. Used for the first fill of the
        // screen and again after the phone screen returns.
        Observable.create((ObservableOnSubscribe<DbUser>) emitter -> {
            DB.initialize(new DataBaseConfig(InitApp.AppContext, "newSpReader.db"));
            DB db = DB.get();
            DbUser user = db.queryById(TableID.TABLE_USER_ID, DbUser.class);
            emitter.onNext(user);
        }).compose(RetrofitFactory::toSchedulerSingle)
                .as(view.bindAutoDispose())
                .subscribe(dbUser -> {
                    view.setViews(dbUser);
                });
    }

    @Override
    public void doShowNetError() {
        view.onHideLoading();
        view.onShowNetError();
    }

    @Override
    public void doShowDataError(String errorText) {
        view.onHideLoading();
        view.onShowDataError(errorText);
    }

    @Override
    public void doRefresh() {

    }
}
