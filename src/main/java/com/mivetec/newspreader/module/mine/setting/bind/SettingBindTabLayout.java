/*
 * Shows whether the user's mobile, wechat and qq are bound, and starts bind or unbind actions. Its
 * labels come from the stored user row through presenter.querySql, which calls back setViews. That
 * callback also caches the flags and the number that onClick later reads. The phone button opens
 * BindPhoneFragment. The wechat button either unbinds after a confirmation dialog or runs the
 * wechat login, whose code goes to presenter.doBindWechat. The qq button only shows a toast. The
 * wechat API object is registered in initData and unregistered in onDestroy.
 */
package com.mivetec.newspreader.module.mine.setting.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.interfaces.AlertDialogButtonClickListener;
import com.mivetec.newspreader.module.base.BaseFragment;
import com.mivetec.newspreader.module.mine.setting.MineSettingActivity;
import com.mivetec.newspreader.platform.OnLoginResponseListener;
import com.mivetec.newspreader.platform.WxApi;
import com.mivetec.newspreader.util.ToastUtils;
import com.mivetec.newspreader.widget.AlertDialogOverall;
import com.mivetec.newspreader.widget.AlertDialogWarningOverall;
import com.zalnonia.database.table.DbUser;

public class SettingBindTabLayout extends BaseFragment<Bind.Presenter> implements Bind.View, View.OnClickListener {

    private static final String TAG = "SettingBindTabLayout";
    private MineSettingActivity context;
    /**
     * Cached bind state filled by setViews, where 1 means bound. These stay 0 or null until
     * querySql's result arrives.
     */
    private int isBindWechat;
    private int isBindQQ;
    private String phoneNum;
    public static final String BIND_SUCCESS = "bind_success";
    /**
     * Type codes passed to the presenter and matched in doBindSuccess and doRemoveBindSuccess.
     * TYPE_REBIND_MOBILE makes doBind store the new number.
     */
    public static final int TYPE_BIND_MOBILE = 1;
    public static final int TYPE_BIND_WECHAT = 2;
    public static final int TYPE_BIND_QQ = 3;
    public static final int TYPE_REBIND_MOBILE = 4;
    private TextView phone;
    private TextView wechat;
    private TextView qq;
    private WxApi wxApi;

    public static SettingBindTabLayout newInstance() {
        SettingBindTabLayout fragment = new SettingBindTabLayout();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host activity, so attaching to any activity other than MineSettingActivity
        // throws ClassCastException. onClick needs it for startWithFragment.
        this.context = (MineSettingActivity) getActivity();
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_setting_bind_tab;
    }

    @Override
    protected ViewGroup attachMainLayout() {
        return null;
    }

    @Override
    protected ViewGroup attachSecondLayout() {
        return null;
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.btn_bind_phone).setOnClickListener(this);
        view.findViewById(R.id.btn_bind_wechart).setOnClickListener(this);
        view.findViewById(R.id.btn_bind_qq).setOnClickListener(this);
        phone = view.findViewById(R.id.bind_phone);
        wechat = view.findViewById(R.id.bind_wechart);
        qq = view.findViewById(R.id.bind_qq);
        // The labels stay unset until querySql calls back setViews.
        presenter.querySql();
    }

    @Override
    protected void initData() throws NullPointerException {
        // This registration pairs with unregister in onDestroy, and wxApi must exist before the
        // wechat button is used.
        wxApi = new WxApi(getContext());
        wxApi.register(getContext());
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void setViews(DbUser dbUser) {
        isBindWechat = dbUser.getIsbind_wechat();
        isBindQQ = dbUser.getIsbind_qq();
        // Only exactly 1 counts as bound; any other value shows not_bind.
        if (dbUser.getIsbind_qq() == 1) {
            qq.setText(getString(R.string.is_bind));
        } else {
            qq.setText(getString(R.string.not_bind));
        }
        if (dbUser.getIsbind_wechat() == 1) {
            wechat.setText(getString(R.string.is_bind));
        } else {
            wechat.setText(getString(R.string.not_bind));
        }
        phoneNum = dbUser.getMobile();
        // An empty or null mobile counts as no phone bound. The same test picks the title and the
        // deny dialog in onClick.
        if (TextUtils.isEmpty(phoneNum)) {
            phone.setText(getString(R.string.not_bind));
        } else {
            phone.setText(phoneNum);
        }
    }

    @Override
    public void onBindData(String phone, String captcha) {

    }

    @Override
    public void onChangeNumber(String phoneNumOld, String phoneNumNew, String captcha) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_phone:
                Bundle bundle = new Bundle();
                // Passes is_bind=true with the bind title when no number is stored, and false with
                // the rebind title otherwise.
                bundle.putBoolean("is_bind", TextUtils.isEmpty(phoneNum));
                context.startWithFragment(
                        BindPhoneFragment.class.getName(), bundle,
                        this, 0,
                        getString(TextUtils.isEmpty(phoneNum) ? R.string.title_bind_phone : R.string.title_rebind_phone)
                );
                break;
            case R.id.btn_bind_wechart:
                if (isBindWechat == 1) {
                    // Unbinding wechat is refused when no phone is stored and qq is not bound. For
                    // example, an empty phone with isBindWechat 1 and isBindQQ 0 shows the deny
                    // dialog.
                    if (TextUtils.isEmpty(phoneNum) && isBindQQ == 0) {
                        new AlertDialogWarningOverall(getContext(), getString(R.string.title_warn), getString(R.string.dialog_bind_deny), null).show();
                    } else {
                        new AlertDialogOverall(getContext(),
                                getString(R.string.dialog_unbind_wechat_title),
                                getString(R.string.dialog_unbind_wechat_content),
                                null,
                                new AlertDialogButtonClickListener() {
                                    @Override
                                    public void onPositive() {
                                        // Sends the platform key "wechat". On success
                                        // doRemoveBindSuccess clears the flag and refreshes the
                                        // labels.
                                        presenter.doRemoveBind(TYPE_BIND_WECHAT, "wechat");
                                    }
                                }).show();
                    }
                } else {
                    // Login needs the wechat app installed. The listener is set before login so
                    // the returned code reaches doBindWechat; failure and cancel do nothing.
                    if (wxApi.isWeChatAppInstalled(getContext())) {
                        wxApi.setLoginListener(new OnLoginResponseListener() {
                            @Override
                            public void onSuccess(String code) {
                                presenter.doBindWechat(TYPE_BIND_WECHAT, code);
                            }

                            @Override
                            public void onFail(String message) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        wxApi.login();
                    } else {
                        new AlertDialogWarningOverall(getContext(), getString(R.string.title_warn), getString(R.string.no_wechat_app), null).show();
                    }
                }
                break;
            case R.id.btn_bind_qq:
                // Shows a fixed notice; qq binding never reaches the presenter.
                ToastUtils.show("暂未开放，敬请期待");
                break;

                default:break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the user row when the started screen returns result code 5, so a changed phone
        // number shows up on the screen.
        if (resultCode == 5) {
            presenter.querySql();
        }
    }

    @Override
    public void onShowNetError() {
        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(Bind.Presenter presenter) {
        // When passed null, creates a BindPresenter wired to this fragment and its context.
        if (presenter == null) {
            this.presenter = new BindPresenter(this, getContext());
        }
    }

    @Override
    public void showBindSuccess() {
        ToastUtils.show("绑定成功");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the registration made in initData.
        wxApi.unregister();
    }
}
