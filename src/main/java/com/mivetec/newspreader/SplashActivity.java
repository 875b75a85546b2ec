/*
 * Runs a device-UUID login and a splash ad request side by side, and leaves for the guide screen
 * or MainActivity only once both have settled. onCreate starts both. The ad error, ad timeout,
 * missing ad view, skip and time-over callbacks, and a 3-second handler fallback, all call
 * goToMainActivity. That method navigates if mLogined is set; otherwise it sets mGoMainPending so
 * that showLoginSuccess repeats the call. mHasLoaded stops the handler fallback from navigating
 * after an ad callback has arrived. onResume navigates at once if the activity has been stopped
 * before.
 */
package com.mivetec.newspreader;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dd.CircularProgressButton;
import com.mivetec.newspreader.config.TTAdManagerHolder;
import com.mivetec.newspreader.module.FirstStartActivity;
import com.mivetec.newspreader.module.mine.login.Login;
import com.mivetec.newspreader.module.mine.login.LoginPresenter;
import com.mivetec.newspreader.util.IDUtil;
import com.mivetec.newspreader.util.SettingUtil;
import com.mivetec.newspreader.util.ToastUtils;
import com.mivetec.newspreader.util.WeakHandler;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Splash screen that logs in with the device UUID and shows a splash ad at the same time. It moves
 * on to MainActivity, or to the guide on the first start, once the login has succeeded and the ad
 * is done or absent.
 */
public class SplashActivity extends AppCompatActivity implements WeakHandler.IHandler, Login.View {
    private final String TAG = "SplashActivity";

    private static final int MSG_GO_MAIN = 1;
    /**
     * In milliseconds; used both as the delay of the MSG_GO_MAIN fallback message and as the
     * timeout passed to loadSplashAd.
     */
    private static final int AD_TIME_OUT = 3000;

    /**
     * Matched in onActivityResult: a result of RESULT_FIRST_USER finishes the activity, and any
     * other result retries whichever of login and ad loading has not completed.
     */
    private static final int REQUEST_PERMISSION = 0xA5;

    /**
     * Delivers the delayed MSG_GO_MAIN to handleMsg; its queue is cleared when an ad loads or on a
     * forced resume.
     */
    private final WeakHandler mHandler = new WeakHandler(this);

    private FrameLayout mSplashContainer;
    /**
     * Set in onStop so that the next onResume skips the ad and navigates straight away.
     */
    private boolean mForceGoMain;
    /**
     * True once any SplashAdListener callback has arrived; it keeps handleMsg from navigating a
     * second time and keeps onActivityResult from requesting another ad.
     */
    private boolean mHasLoaded;

    /**
     * Set only by showLoginSuccess; goToMainActivity navigates only while this is true.
     */
    private boolean mLogined = false;

    /**
     * Set when the ad phase has ended before the login succeeded.
     */
    private boolean mGoMainPending;


    private LoginPresenter presenter;

    private TTAdNative mTTAdNative;

    //读、写存储权限
    static final String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        presenter = new LoginPresenter(this, this);
        // The login runs while the ad loads; its outcome comes back through showLoginSuccess or
        // the error callbacks below.
        presenter.doUUIDLogin(IDUtil.getDeviceUUID(this));

        // Loading the ad also posts the MSG_GO_MAIN fallback, so navigation happens even if the ad
        // SDK never answers.
        loadSplashAd("YOUR_SPLASH_CODE_ID");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_PERMISSION:
                if(resultCode == RESULT_FIRST_USER){
                    finish();
                }else{
                    if(!mLogined){
                        // A fresh presenter is built for the retry, replacing the one from
                        // onCreate.
                        presenter = new LoginPresenter(this, this);
                        presenter.doUUIDLogin(IDUtil.getDeviceUUID(this));
                    }


                    if(!mHasLoaded){
                        loadSplashAd("YOUR_SPLASH_CODE_ID");
                    }
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen marks the splash as finished, so a later onResume navigates instead
        // of waiting for ad callbacks.
        mForceGoMain = true;
    }

    @Override
    protected void onResume() {
        if (mForceGoMain) {
            // Drops the pending fallback so handleMsg cannot call goToMainActivity again after
            // this call.
            mHandler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        super.onResume();
    }



    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_GO_MAIN) {
            // The fallback only acts if no ad callback has come; e.g. an ad request still open
            // after 3000 ms leads onward here.
            if (!mHasLoaded) {

                goToMainActivity();
            }
        }
    }


    private void launchMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void launchFirstStartActivity() {
        startActivity(new Intent(this, FirstStartActivity.class));
        finish();
    }

    private void goToMainActivity() {

        // While not logged in, the call is remembered and showLoginSuccess makes it again.
        if(mLogined){
            // The first start goes to the guide screen instead of MainActivity.
            if(SettingUtil.getInstance().isFirstInApp()){
                launchFirstStartActivity();
            }else {
                launchMainActivity();
            }
        }else {
            mGoMainPending = true;
        }


    }

    /**
     * 加载穿山甲开屏广告
     */
    private void loadSplashAd(String codeId) {
        mSplashContainer = findViewById(R.id.splash_container);
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //设置广告出现的最长时长，超过这个时长会跳过广告
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        //设置广告请求参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //请求广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, message);
                // Marking the ad as loaded makes the still queued fallback message a no-op when it
                // arrives.
                mHasLoaded = true;
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                mHasLoaded = true;
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                mHasLoaded = true;
                // Cancels the fallback; from here only a missing view, skip or time-over leads
                // onward.
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                if (view != null) {
                    // The container is cleared first so that only one ad view is shown.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                        // A click empties the container but does not navigate.
                        mSplashContainer.removeAllViews();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    @Override
    public void setPresenter(Login.Presenter presenter) {

    }

    @Override
    public void onLogin(String phone, String code) {

    }

    @Override
    public void setCaptBtnClickable(boolean clickable) {

    }

    @Override
    public void hideCanLoginButton() {

    }

    @Override
    public void showCanLoginButton() {

    }

    @Override
    public void initEtErrorState(TextInputLayout textInputLayout) {

    }

    @Override
    public void showGetCaptchaError(String msg) {

    }

    @Override
    public void showLoginError(String msg) {
        // Login failures are only toasted; the splash stays until a later success.
        ToastUtils.show(msg);
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onShowNetError() {
        ToastUtils.show(getString(R.string.network_error));
    }

    @Override
    public void onShowDataError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void setLoginBtnDefault(CircularProgressButton circularProgressButton) {

    }

    @Override
    public void showLoginSuccess() {
        // Navigation waits for an ad or fallback callback, unless one has already come.
        mLogined = true;
        if (mGoMainPending) {
            goToMainActivity();
        }

    }

    @Override
    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        // Streams bound with this converter are disposed when the activity reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));

    }


}
