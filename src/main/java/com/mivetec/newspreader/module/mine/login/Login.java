/*
 * Contract between the login screen and its presenter. The presenter handles phone-and-captcha,
 * WeChat-code and UUID logins, captcha requests, and saving user info and avatar. The view shows
 * field errors, switches between the greyed and active login buttons, and resets the progress
 * button.
 */
package com.mivetec.newspreader.module.mine.login;

import android.graphics.Bitmap;
import android.support.design.widget.TextInputLayout;

import com.dd.CircularProgressButton;
import com.mivetec.newspreader.bean.mine.UserInfoBean;
import com.mivetec.newspreader.module.base.BasePresenter;
import com.mivetec.newspreader.module.base.BaseView;

public interface Login {

    interface View extends BaseView<Presenter> {

        void showGetCaptchaError(String msg);

        void showCanLoginButton();

        void hideCanLoginButton();

        void initEtErrorState(TextInputLayout layout);

        /**
         * The view calls this itself once the number and code are collected; it shows progress and
         * then forwards to doLogin.
         */
        void onLogin(String phoneNum, String captchaNum);

        void showLoginError(String msg);

        void showLoginSuccess();

        void setLoginBtnDefault(CircularProgressButton button);

        void setCaptBtnClickable(boolean b);

    }

    interface Presenter extends BasePresenter {

        void doLogin(String phoneNum, String captchaNum);

        void doWechatLogin(String code);

        void doUUIDLogin(String uuid);

        void doGetCaptcha(String phoneNum);

        void doSaveUserInfo(UserInfoBean userInfo);

        void doSaveUserAvatar(Bitmap avatar);

        void doLoginSuccess();

        void sendLocalBroadcast();

    }
}
