/*
 * Lets the user bind a phone number or replace a bound one, using an SMS captcha. The is_bind
 * argument picks the mode: when true, only the new-number field is shown and confirm sends a bind
 * request; otherwise the old number is also required and confirm sends a rebind request. A
 * get-captcha tap asks the presenter for a code and runs a 60-second on-screen countdown, during
 * which the captcha button state is frozen. The confirm button is enabled when the code input
 * reports it is complete and disabled on a delete key.
 */
package com.mivetec.newspreader.module.mine.setting.bind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.module.base.BaseFragment;
import com.mivetec.newspreader.util.ToastUtils;
import com.mivetec.newspreader.widget.CodeInputView;
import com.zalnonia.database.table.DbUser;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class BindPhoneFragment extends BaseFragment<Bind.Presenter> implements Bind.View, View.OnClickListener {
    private static final String TAG = "BindPhoneFragment";

    private TextInputLayout layoutPhoneNumOld, layoutPhoneNumNew;
    private Button btnGetCapt, btnConfirm;
    private CodeInputView captcha;
    private TextInputEditText phoneNumOld, phoneNumNew;
    /**
     * isCountdown blocks setCaptBtnClickable while the timer runs; isReGetCaptcha switches the
     * enabled button to its second style after the first countdown ends.
     */
    private boolean isBind, isCountdown = false, isReGetCaptcha = false;
    /**
     * Sets both the number of countdown ticks and the starting seconds shown; because it is static
     * and non-final, a change affects every instance.
     */
    private static int SECOND = 60;

    public static BindPhoneFragment newInstance() {
            return new BindPhoneFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was created without a bundle, so this line
        // then throws; callers must pass is_bind.
        isBind = getArguments().getBoolean("is_bind");
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_bind_phone;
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
    protected void initData() throws NullPointerException {

    }

    @Override
    protected void initViews(View view) {
        layoutPhoneNumOld = view.findViewById(R.id.layout_phoneNum_old);
        layoutPhoneNumNew = view.findViewById(R.id.layout_phoneNum_new);
        captcha = view.findViewById(R.id.et_captcha);
        phoneNumOld = view.findViewById(R.id.et_phoneNum_old);
        phoneNumNew = view.findViewById(R.id.et_phoneNum_new);
        btnGetCapt = view.findViewById(R.id.btn_getCapt);
        btnConfirm = view.findViewById(R.id.btn_confirm);

        phoneNumOld.setSelected(false);
        phoneNumOld.clearFocus();

        // Any delete key in the captcha disables confirm until the code input again reports a
        // complete code; returning false lets the key still edit the text.
        captcha.setOnKeyListener((view1, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                setNotSubmit();
            }
            return false;
        });

        captcha.setCodeReadyListener(c -> setCanSubmit());

        RxTextView.textChanges(phoneNumOld)
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // Typing in a field clears the error shown from a previous failed check.
                        if (layoutPhoneNumOld.isErrorEnabled()) {
                            initEtErrorState(layoutPhoneNumOld);
                        }
                    }
                });

        RxTextView.textChanges(phoneNumNew)
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        if (charSequence.length() == 11) {//当输入内容长度等于11的时候激活获取验证码按钮
                            setCaptBtnClickable(true);
                        } else {
                            setCaptBtnClickable(false);
                        }
                        if (layoutPhoneNumNew.isErrorEnabled()) {
                            initEtErrorState(layoutPhoneNumNew);
                        }
                    }
                });

        btnGetCapt.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // Called with null because the mode comes only from isBind, not from user data.
        setViews(null);
    }

    @Override
    public void setViews(DbUser user) {//绑定视图
        if (isBind) {//如果是未绑定状态
            // Hiding the old-number field here matches onClick, which skips the old-number check
            // when isBind is true.
            layoutPhoneNumOld.setVisibility(View.GONE);
            layoutPhoneNumNew.setHint(getContext().getString(R.string.phone_number));
        }
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getCapt:
                final String number = phoneNumNew.getText().toString();
                // This is only an empty check; the button itself is enabled only at exactly 11
                // characters.
                if (TextUtils.isEmpty(number)) {
                    phoneNumNew.setError(getString(R.string.no_phoneNum));
                } else {
                    Observable.just(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // Disabling before setting isCountdown matters: once
                                    // isCountdown is true, setCaptBtnClickable ignores every call,
                                    // so the button stays disabled for the whole countdown.
                                    setCaptBtnClickable(false);
                                    isCountdown = true;
                                    // The countdown below starts once this call returns.
                                    presenter.doGetCaptcha(number);
                                }
                            })
                            .as(bindAutoDispose())
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // Ticks come every second on the main thread with values 0 to
                                    // 59, and take(SECOND) ends the stream after 60 ticks.
                                    Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                            .take(SECOND)
                                            .as(BindPhoneFragment.this.<Long>bindAutoDispose())
                                            .subscribe(new Observer<Long>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {}  // do nothing
                                                @Override
                                                public void onNext(Long value) {
                                                    try {
                                                        // Shows SECOND minus the tick: tick 0 shows 60 after
                                                        // one second and tick 59 shows 1, so the label
                                                        // counts from 60 down to 1.
                                                        RxTextView.text(btnGetCapt).accept("剩余" + (SECOND - value) + "秒");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                @Override
                                                public void onError(Throwable e) {
                                                    try {
                                                        // On error the button is re-enabled directly,
                                                        // without the style change that setCaptBtnClickable
                                                        // would apply.
                                                        RxView.enabled(btnGetCapt).accept(true);
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                                @Override
                                                public void onComplete() {
                                                    try {
                                                        // isCountdown must be cleared before
                                                        // setCaptBtnClickable below, or that call would be
                                                        // ignored; the button then re-enables only if the
                                                        // new number still has 11 characters.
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
                }
                break;

            case R.id.btn_confirm:
                // The old-number check applies only to a change of number.
                if (!isBind && TextUtils.isEmpty(phoneNumOld.getText().toString())) {
                    phoneNumOld.setError(getString(R.string.no_phoneNum));
                    return;
                }

                String numNew = phoneNumNew.getText().toString();
                if (TextUtils.isEmpty(numNew)) {
                    phoneNumNew.setError(getString(R.string.no_phoneNum));
                    return;
                }

                // Empty captcha cells come back as null and are skipped, so a partial code is
                // shorter: cells 1, null, 3 give "13".
                Character[] captStr = captcha.getCode();
                StringBuffer captBuffer = new StringBuffer();
                for (int i = 0; i < captStr.length; i ++) {
                    captBuffer.append(captStr[i] == null ? "" : captStr[i]);
                }

                if (isBind) onBindData(numNew, captBuffer.toString());
                else onChangeNumber(phoneNumOld.getText().toString(), numNew, captBuffer.toString());

                break;

            default:
                break;
        }
    }

    @Override
    public void onBindData(String phone, String captcha) {
        onShowLoading();
        // For a first binding the phone goes in the phoneNumOld slot, and phoneNumNew, openId and
        // accessToken are empty.
        presenter.doBind(SettingBindTabLayout.TYPE_BIND_MOBILE, "", "", phone, "", captcha);
    }

    @Override
    public void onChangeNumber(String phoneNumOld, String phoneNumNew, String captcha) {
        onShowLoading();
        // A change passes both numbers; the openId and accessToken slots stay empty.
        presenter.doBind(SettingBindTabLayout.TYPE_REBIND_MOBILE, "", "", phoneNumOld, phoneNumNew, captcha);
    }

    private void initEtErrorState(TextInputLayout textInputLayout) {//取消错误状态
        // Turning error display off removes the shown error, and turning it back on keeps the
        // layout ready for the next error.
        textInputLayout.setErrorEnabled(false);
        textInputLayout.setErrorEnabled(true);
    }

    @Override
    public void showBindSuccess() {
        ToastUtils.show(getString(R.string.bind_success));
        // Reports result code 5 to the activity that started this one, then closes the screen.
        getActivity().setResult(5);
        getActivity().finish();
    }

    private void setCaptBtnClickable(boolean clickable) {//改变获取验证码按钮可点击状态
        if (isCountdown) return;//如果正在进行倒计时，不允许改变
        if (clickable && phoneNumNew.getText().toString().length() == 11) { //当EditText内容长度等于11的时候
            btnGetCapt.setEnabled(true);
            // Before any countdown has finished the button uses the blue style; after one has
            // finished it uses the finish style.
            if (!isReGetCaptcha) {
                btnGetCapt.setBackgroundResource(R.drawable.radius_blue_hollow);
                btnGetCapt.setTextColor(getResources().getColor(R.color.Blue));
            } else {
                btnGetCapt.setBackgroundResource(R.drawable.tag_view_finish);
                btnGetCapt.setTextColor(getResources().getColor(R.color.tag_finish));
            }
        } else {
            // Any disable, or an enable with a number not exactly 11 characters long, falls
            // through to the grey disabled style.
            btnGetCapt.setEnabled(false);
            btnGetCapt.setBackgroundResource(R.drawable.radius_grey_hollow);
            btnGetCapt.setTextColor(getResources().getColor(R.color.tag_category));
        }
    }

    private void setCanSubmit() {//设置确认按钮可点击
        btnConfirm.setBackgroundResource(R.drawable.button_gradient_blue);
        btnConfirm.setEnabled(true);
    }
    /**
     * Grey style and disabled; only the code-ready listener enables confirm again.
     */
    private void setNotSubmit() {
        btnConfirm.setBackgroundResource(R.drawable.tag_view_grey);
        btnConfirm.setEnabled(false);
    }
    @Override
    public void onShowNetError() {
        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(Bind.Presenter presenter) {
        // A new BindPresenter is made only when the argument is null; a non-null presenter passed
        // in is not stored.
        if (null == presenter) {
            this.presenter = new BindPresenter(this, getContext());
        }
    }

}
