/*
 * Bottom popup for choosing a payment method and paying a given amount, which is shown with a
 * decimal point before its last two digits. Clicking a radio row updates payType. Submit turns
 * payType into a name ("alipay", "wechat" or "huawei"), swaps in a progress button and calls back.
 * The payment itself runs in the caller, which reports the result through setPaySuccess,
 * setPayFailed or setPayCancel. Those methods drive the progress button and then either close the
 * window or bring the submit button back.
 */
package com.mivetec.newspreader.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.interfaces.PopWindowCallBack;
import com.mivetec.newspreader.util.ApplicationUtil;
import com.mivetec.newspreader.util.ScreenUtils;
import com.mivetec.newspreader.util.ToastUtils;

public class BottomPayChooserWindow extends PopupWindow implements View.OnClickListener {
    private static final int ALI_PAY = 1;
    private static final int WECHAT_PAY = 2;
    private static final int HUAWEI_PAY = 3;

    /**
     * Holds one of the three constants above, or -1 after the radio group reports a clear. It is
     * set to WECHAT_PAY before any radio event arrives.
     */
    private int payType = -1;
    private View mMenuView;
    private TextView tvMoney;
    private RadioGroup radioGroup;
    private RadioButton btnAlipay;
    private RadioButton btnWechatpay;
    private RadioButton btnHuaweipay;
    private Button btnSubmit;
    private CircularProgressButton btnSubmitUnTouch;
    private Context context;
    private String money;

    public BottomPayChooserWindow(final Context context, String money, final PopWindowCallBack back) {
        super(context);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwin_pay_chooser, null);
        payType = WECHAT_PAY;
        tvMoney = mMenuView.findViewById(R.id.layout_first);
        this.money = money;
        setMoney(money);
        radioGroup = mMenuView.findViewById(R.id.radio_group_pay);
        btnAlipay = mMenuView.findViewById(R.id.btn_alipay);
        btnWechatpay = mMenuView.findViewById(R.id.btn_wechatpay);
        btnSubmitUnTouch = mMenuView.findViewById(R.id.btn_pay_submit_untouch);
        btnSubmitUnTouch.setIndeterminateProgressMode(true);

        mMenuView.findViewById(R.id.btn_layout_alipay).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_layout_wechatpay).setOnClickListener(this);

        ScreenUtils.setBackgroundAlpha(context, 0.5f);

        // The Huawei row and its listener exist only on the "huawei" channel. On other channels
        // btnHuaweipay stays null and the row gets no click listener, so onClick never reaches
        // that case.
        if (ApplicationUtil.getChannelName(InitApp.AppContext).equals("huawei")) {
            btnHuaweipay = mMenuView.findViewById(R.id.btn_huaweipay);
            btnHuaweipay.setVisibility(View.VISIBLE);
            mMenuView.findViewById(R.id.btn_layout_huaweipay).setVisibility(View.VISIBLE);
            mMenuView.findViewById(R.id.btn_layout_huaweipay).setOnClickListener(this);
        }

        btnSubmit = mMenuView.findViewById(R.id.btn_pay_submit);

        // Any value outside the three constants, such as -1 after a clear, shows a toast asking
        // for a payment method and leaves both buttons as they are.
        btnSubmit.setOnClickListener(v -> {
            String payTypeName = "";

            switch (payType) {
                case ALI_PAY:
                    payTypeName = "alipay";
                    break;
                case WECHAT_PAY:
                    payTypeName = "wechat";
                    break;
                case HUAWEI_PAY:
                    payTypeName = "huawei";
                    break;
                default:
                    ToastUtils.show("请选择一个支付方式");
                    return;
            }

            // Hides the real button so it cannot be pressed again while the caller's payment runs.
            btnSubmit.setVisibility(View.GONE);
            btnSubmitUnTouch.setVisibility(View.VISIBLE);
            btnSubmitUnTouch.setProgress(50);

            back.doAction(payTypeName);
        });

        // A row click in onClick checks a radio button, which in turn reaches this listener, so
        // payType is updated here in both cases.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.btn_alipay:
                    payType = ALI_PAY;
                    break;
                case R.id.btn_wechatpay:
                    payType = WECHAT_PAY;
                    break;
                case R.id.btn_huaweipay:
                    payType = HUAWEI_PAY;
                    break;
                default:
                    payType = -1;
                    break;
            }
        });

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable();
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        this.setOnDismissListener(() -> ScreenUtils.setBackgroundAlpha(context, 1f));
    }

    private void setMoney(String money) {
        StringBuilder stringBuilder = new StringBuilder(money);
        // The amount needs at least two characters: "1990" becomes "19.90", while "5" gives an
        // insert offset of -1 and throws.
        stringBuilder.insert(money.length() - 2, ".");

        tvMoney.setText(String.format(context.getString(R.string.splice_pay), stringBuilder));
    }

    /**
     * Handler() binds to the calling thread's looper, so these result methods must run on a looper
     * thread such as the UI thread.
     */
    public void setPaySuccess() {
        btnSubmitUnTouch.setProgress(100);
        //延迟关闭，以便看到成功动画
        new Handler().postDelayed(() -> {
            //延迟1秒后关闭弹窗
            dismiss();
        }, 1000);
    }

    /**
     * Progress -1 puts the progress button in its error state showing errorText.
     */
    public void setPayFailed(String errorText) {
        btnSubmitUnTouch.setErrorText(errorText);
        btnSubmitUnTouch.setProgress(-1);
        //延迟恢复，以便看到失败动画
        new Handler().postDelayed(() -> {
            //延迟4秒后，按钮恢复默认样式。可再次点击支付
            setLoginBtnDefault();
        }, 4000);
    }

    public void setPayCancel() {
        setLoginBtnDefault();
    }

    /**
     * Sets progress back to 0, then shows the real submit button 500 ms later. The progress
     * button's visibility is not changed here.
     */
    private void setLoginBtnDefault() {
        btnSubmitUnTouch.setProgress(0);
        new Handler().postDelayed(() ->
                btnSubmit.setVisibility(View.VISIBLE), 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_layout_alipay:
                btnAlipay.setChecked(true);

                break;
            case R.id.btn_layout_wechatpay:
                btnWechatpay.setChecked(true);
                break;
            case R.id.btn_layout_huaweipay:
                btnHuaweipay.setChecked(true);
                break;
        }
    }

}
