/*
 * Drives the phone-and-captcha login form and the WeChat login entry, forwarding each action to
 * the presenter and showing its results. Typing an 11-character number enables the captcha button.
 * Requesting a captcha starts a 60-second countdown on that button, and the isCountdown flag
 * freezes the button's state while it runs. A ready captcha code swaps the greyed login button for
 * the active one, and pressing it shows a progress button while doLogin runs. Success plays a
 * circular reveal from the button's midpoint and finishes the activity, while errors flag the
 * progress button and restore the login button after a delay.
 */
package com.mivetec.newspreader.module.mine.login;

import android.animation.Animator;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dd.CircularProgressButton;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseDetailFragment;
import com.mivetec.newspreader.platform.OnLoginResponseListener;
import com.mivetec.newspreader.platform.WxApi;
import com.mivetec.newspreader.util.HideSoftInput;
import com.mivetec.newspreader.util.LogUtil;
import com.mivetec.newspreader.util.ToastUtils;
import com.mivetec.newspreader.widget.AlertDialogWarningOverall;
import com.mivetec.newspreader.widget.CodeInputView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class LoginFragment extends BaseDetailFragment<Login.Presenter> implements Login.View, View.OnClickListener {

    private static final String TAG = "LoginFragment";

    /**
     * Length of the captcha countdown in seconds, and the number of ticks taken from the interval.
     * The field is static and non-final, so a change applies to every instance.
     */
    private static int SECOND = 60;

    /**
     * Created and registered in initData and unregistered in onDestroy; the WeChat button
     * dereferences it.
     */
    private WxApi wxApi;
    /**
     * Set when the first countdown completes. From then on, an enabled captcha button uses the
     * finished styling instead of the blue outline.
     */
    private boolean isReGetCaptcha = false;
    /**
     * True while a countdown runs; setCaptBtnClickable returns early then, so typing cannot change
     * the button mid-countdown.
     */
    private boolean isCountdown = false;
    /**
     * Set when WeChat returns a code, and cleared on network or data errors.
     */
    private boolean isThirdLogin = false;

    /**
     * viewCircular is the overlay revealed on success, and viewBtnMidPoint's position is the
     * reveal centre.
     */
    private View viewCircular, viewBtnMidPoint;
    private LinearLayout layoutMain;
    private CodeInputView captcha;
    private TextInputEditText phoneNum;
    private TextInputLayout layoutPhoneNum;
    /**
     * These three buttons share one spot. btnLoginUnTouch is the greyed state, btnLogin is the
     * active button, and btnLoginUnTouch2 is the progress button shown while logging in.
     */
    private Button btnGetCapt, btnLogin, btnLoginUnTouch;
    private CircularProgressButton btnLoginUnTouch2;


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected RelativeLayout attachMainLayout() {
        return null;
    }

    @Override
    protected ViewGroup attachSecondLayout() {
        return null;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // Pull-to-refresh is switched off, but onClick still reads the refreshing state to ignore
        // taps while busy.
        swipeRefreshLayout.setEnabled(false);

        viewCircular = rootView.findViewById(R.id.circular_bg);
        viewBtnMidPoint = rootView.findViewById(R.id.btn_login_midPoint);

        layoutPhoneNum = rootView.findViewById(R.id.layout_phoneNum);
        layoutMain = rootView.findViewById(R.id.layout_main);
        captcha = rootView.findViewById(R.id.login_captcha);
        phoneNum = rootView.findViewById(R.id.et_phoneNum);
        btnGetCapt = rootView.findViewById(R.id.login_getCapt);
        btnLogin = rootView.findViewById(R.id.login_active);
        btnLoginUnTouch2 = rootView.findViewById(R.id.login_active_untouch2);
        btnLoginUnTouch = rootView.findViewById(R.id.login_active_untouch);

        // Delete in the code view hides the active login button, since the code may no longer be
        // complete. Returning false leaves the key event unconsumed so the view still handles it.
        captcha.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                hideCanLoginButton();
            }
            return false;
        });
        // The ready callback swaps in the active login button.
        captcha.setCodeReadyListener(characters -> showCanLoginButton());
        phoneNum.setSelected(false);
        phoneNum.clearFocus();


        rootView.findViewById(R.id.btn_qq_login).setOnClickListener(this);
        rootView.findViewById(R.id.btn_wechat_login).setOnClickListener(this);
        layoutMain.setOnClickListener(this);
        btnGetCapt.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        btnLoginUnTouch2.setIndeterminateProgressMode(true);

        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only exactly 11 characters enables the captcha button. For example, deleting one
                // digit from 11 disables it again, unless a countdown is running.
                if (s.length() == 11) {
                    setCaptBtnClickable(true);
                } else {
                    setCaptBtnClickable(false);
                }

                // Any phone error on display is cleared as soon as the text changes.
                if (layoutPhoneNum.isErrorEnabled()) {
                    initEtErrorState(layoutPhoneNum);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_login, menu);

        MenuItem back = menu.findItem(R.id.action_back);
        // The back menu item finishes the hosting activity directly.
        back.setOnMenuItemClickListener(item -> {
            getActivity().finish();
            return true;
        });
    }


    @Override
    public void onClick(View v) {

        // Taps are ignored while the refresh indicator shows loading, so a login or captcha
        // request cannot start twice.
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }

        switch (v.getId()) {

            // 点击空白处收起键盘
            case R.id.layout_main: {
                // Both inputs lose focus and are hidden because either one may hold the keyboard.
                phoneNum.clearFocus();
                captcha.clearFocus();
                HideSoftInput.setHide(phoneNum, getContext());
                HideSoftInput.setHide(captcha, getContext());
                break;
            }

            case R.id.btn_qq_login: {

                ToastUtils.show("暂未开放");
                break;
            }

            case R.id.btn_wechat_login: {

                // Without the WeChat app, only a warning dialog is shown. Otherwise the listener
                // is set before login() so the response has a receiver. Success marks a
                // third-party login and passes the code to doWechatLogin; failure and cancel just
                // hide loading.
                if (wxApi.isWeChatAppInstalled(getContext())) {
                    onShowLoading();
                    wxApi.setLoginListener(new OnLoginResponseListener() {
                        @Override
                        public void onSuccess(String code) {
                            isThirdLogin = true;
                            presenter.doWechatLogin(code);
                        }

                        @Override
                        public void onFail(String error) {
                            LogUtil.log(error);
                            onHideLoading();
                        }

                        @Override
                        public void onCancel() {
                            onHideLoading();
                        }
                    });
                    wxApi.login();
                } else {
                    AlertDialogWarningOverall alertDialogWarningOverall =
                            new AlertDialogWarningOverall(getContext(), getString(R.string.title_warn), getString(R.string.no_wechat_app), null);
                    alertDialogWarningOverall.show();
                }
                break;
            }

            case R.id.login_active: {                                           // 登录

                String phoneNumber = phoneNum.getText().toString();
                // An empty number sets the field error and stops; the captcha itself is not
                // checked here.
                if (TextUtils.isEmpty(phoneNumber)) {
                    layoutPhoneNum.setError(getString(R.string.no_phoneNum));
                } else {
                    // The code characters are concatenated in order, and a null element would
                    // append the text "null".
                    Character[] code = captcha.getCode();               // code数组
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < code.length; i++) {
                        sb.append(code[i]);
                    }
                    onLogin(phoneNumber, sb.toString());
                }

                break;
            }

            case R.id.login_getCapt: {                                      // 获取验证码

                final String number = phoneNum.getText().toString();
                // Only emptiness is checked here; the button itself becomes enabled only at 11
                // characters.
                if (TextUtils.isEmpty(number)) {
                    layoutPhoneNum.setError(getString(R.string.no_phoneNum));
                    return;
                }
                // just(1) hops to the main thread. There doOnNext disables the button and sets
                // isCountdown before the captcha request, so later length changes cannot re-enable
                // it. The subscriber then starts the countdown.
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                setCaptBtnClickable(false);
                                isCountdown = true;
                                presenter.doGetCaptcha(number);
                            }
                        })
                        .as(this.<Integer>bindAutoDispose())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // The interval emits 0 to 59, one value per second, then take
                                // completes it. The first tick comes after one second, carries 0
                                // and shows 60; the sixtieth carries 59 and shows 1. Both streams
                                // are disposed at ON_DESTROY.
                                Observable
                                        .interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                        .take(SECOND)
                                        .as(LoginFragment.this.<Long>bindAutoDispose())
                                        .subscribe(new Observer<Long>() {

                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(Long value) {
                                                try {
                                                    // The RxBinding consumer's accept is declared to
                                                    // throw, hence the try.
                                                    RxTextView.text(btnGetCapt).accept("剩余" + (SECOND - value) + "秒");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                try {
                                                    RxView.enabled(btnGetCapt).accept(true);
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onComplete() {
                                                try {
                                                    // isCountdown must be cleared before
                                                    // setCaptBtnClickable, which otherwise returns
                                                    // early. isReGetCaptcha makes the re-enabled button
                                                    // use the finished styling.
                                                    isCountdown = false;
                                                    isReGetCaptcha = true;
                                                    RxTextView.text(btnGetCapt).accept("重新获取");
                                                    setCaptBtnClickable(true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                        });

                break;
            }

            default:
                break;
        }

    }


    @Override
    protected void initData() throws NullPointerException {

        // Registered with the context here, and balanced by unregister in onDestroy.
        wxApi = new WxApi(getContext());
        wxApi.register(getContext());
    }


    @Override
    public void onLogin(String phoneNum, String captchaNum) {
        // The active button is replaced by the progress button; in indeterminate mode, a progress
        // of 50 shows the spinning state.
        btnLogin.setVisibility(View.GONE);
        btnLoginUnTouch2.setVisibility(View.VISIBLE);
        btnLoginUnTouch2.setProgress(50);

        presenter.doLogin(phoneNum, captchaNum);
    }

    @Override
    public void showGetCaptchaError(String msg) {
        layoutPhoneNum.setError(msg);
    }

    @Override
    public void showLoginError(String msg) {
        // Progress -1 puts the button in its error state showing msg, and setLoginBtnDefault later
        // returns it to idle.
        btnLoginUnTouch2.setErrorText(msg);
        btnLoginUnTouch2.setProgress(-1);

        setLoginBtnDefault(btnLoginUnTouch2);
    }

    @Override
    public void showLoginSuccess() {
        onHideLoading();

        // Android 5.0之后才可使用, 以登录按钮中点为动画的中心坐标
        Animator animator = createRevealAnimator(false, (int) viewBtnMidPoint.getX(), (int) viewBtnMidPoint.getY());

        // createRevealAnimator returns null below Lollipop, so the overlay is shown only when it
        // can be animated. The delayed finish below runs in both cases.
        if (animator != null) {
            viewCircular.setVisibility(View.VISIBLE);
            animator.start();
        }

        // The activity finishes 200 ms later, while the 400 ms reveal is still running, and uses a
        // fade transition.
        new Handler().postDelayed(() -> {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }, 200);

    }


    @Override
    public void initEtErrorState(final TextInputLayout layout) {

        // Switching error display off and back on clears the shown message and leaves it enabled
        // for the next setError.
        layout.setErrorEnabled(false);
        layout.setErrorEnabled(true);
    }

    /**
     * The progress button is hidden here as well, so any progress or error state leaves the
     * screen.
     */
    @Override
    public void showCanLoginButton() {
        btnLoginUnTouch.setVisibility(View.GONE);
        btnLoginUnTouch2.setVisibility(View.GONE);
        btnLogin.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when the code may be incomplete; the greyed button takes the spot.
     */
    @Override
    public void hideCanLoginButton() {
        btnLoginUnTouch.setVisibility(View.VISIBLE);
        btnLoginUnTouch2.setVisibility(View.GONE);
        btnLogin.setVisibility(View.GONE);
    }

    @Override
    public void setLoginBtnDefault(CircularProgressButton button) {
        // btnLoginUnTouch2 returns to idle after 4 s, and btnLogin reappears 500 ms later. For
        // example, an error at 0 s shows idle at 4.0 s and the active button at 4.5 s.
        new Handler().postDelayed(() -> {
            btnLoginUnTouch2.setProgress(0);
            new Handler().postDelayed(() -> btnLogin.setVisibility(View.VISIBLE), 500);
        }, 4000);
    }

    @Override
    public void setCaptBtnClickable(boolean blag) {
        // During a countdown every call is ignored, which keeps the button disabled.
        if (isCountdown) return;

        // Enabling needs both the flag and an 11-character number. For example, a call with true
        // while the field holds 10 characters still disables the button.
        if (blag && (phoneNum.getText().toString().length() == 11)) {

            btnGetCapt.setEnabled(true);
            if (!isReGetCaptcha) {
                btnGetCapt.setBackgroundResource(R.drawable.radius_blue_hollow);
                btnGetCapt.setTextColor(getResources().getColor(R.color.Blue));
            } else {
                btnGetCapt.setBackgroundResource(R.drawable.tag_view_finish);
                btnGetCapt.setTextColor(getResources().getColor(R.color.tag_finish));
            }

        } else {

            btnGetCapt.setEnabled(false);
            btnGetCapt.setBackgroundResource(R.drawable.radius_grey_hollow);
            btnGetCapt.setTextColor(getResources().getColor(R.color.tag_category));
        }

    }


    // 自定义动画效果
    // Android 5.0之后才可使用

    private Animator createRevealAnimator(boolean reverse, int x, int y) {

        Animator circularReveal = null;

        // ViewAnimationUtils.createCircularReveal exists only from API 21, so older versions get
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            int height = viewCircular.getHeight();
            int width = viewCircular.getWidth();

            // 以视图对角线长度作为动画的最大半径
            float maxRadius = (float) Math.hypot(height, width);
            // reverse swaps the radii so the reveal shrinks instead of growing. For example, a 300
            // by 400 view gives a radius of 500, and the forward reveal grows from 0 to 500.
            float startRadius = reverse ? maxRadius : 0;
            float endRadius = reverse ? 0 : maxRadius;

            circularReveal = ViewAnimationUtils.createCircularReveal(viewCircular, x, y, startRadius, endRadius);

            circularReveal.setDuration(400);
            circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());

        }
        return circularReveal;
    }


    @Override
    public void onShowNetError() {
        // A network error clears the third-party flag and hides loading. It then puts the progress
        // button in its error state and restores it as showLoginError does.
        isThirdLogin = false;
        onHideLoading();

        ToastUtils.show(R.string.network_error);
        btnLoginUnTouch2.setProgress(-1);
        setLoginBtnDefault(btnLoginUnTouch2);
    }

    @Override
    public void onShowDataError(String msg) {
        super.onShowDataError(msg);
        // The base handling runs first, and then the WeChat flag is cleared.
        isThirdLogin = false;

    }


    @Override
    public void setPresenter(Login.Presenter presenter) {
        if (presenter == null) {
            // A presenter is created only when the argument is null; a non-null argument is not
            // stored.
            this.presenter = new LoginPresenter(this, getContext());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the register call made in initData.
        wxApi.unregister();
        LogUtil.log("LoginOnDestroy");
    }
}
