/*
 * A bottom-anchored popup that offers four share targets for one ShareBean: WeChat chat, WeChat
 * Moments, QQ and Qzone. The constructor creates and registers a WxApi and creates a QQApi. It
 * gives both a result listener that shows a toast, wires the buttons to onClick and dims the host
 * activity to half alpha. onClick picks the SDK and a boolean flag by button id, shares and
 * dismisses. The dismiss listener then unregisters WxApi and restores full alpha, so cancel and
 * share both close through the same cleanup.
 */
package com.mivetec.newspreader.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.platform.ShareBean;
import com.mivetec.newspreader.platform.OnShareResponseListener;
import com.mivetec.newspreader.platform.QQApi;
import com.mivetec.newspreader.platform.WxApi;
import com.mivetec.newspreader.util.ScreenUtils;
import com.mivetec.newspreader.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BottomShareChooserWindow extends PopupWindow implements View.OnClickListener {
    private WxApi wxApi;
    private View mMenuView;
    /**
     * May be null; every share branch in onClick then returns early, sharing nothing and leaving
     * the popup open.
     */
    private ShareBean shareBean;
    private QQApi qqApi;

    public BottomShareChooserWindow(Activity context, ShareBean shareBean) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.shareBean = shareBean;
        wxApi = new WxApi(context);
        qqApi = new QQApi(context);
        // Undone only in the dismiss listener below, so the WeChat registration lasts until this
        // window is dismissed.
        wxApi.register(context);
        mMenuView = inflater.inflate(R.layout.popwin_share_chooser, null);
        mMenuView.findViewById(R.id.btn_share_wechart).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_share_qq).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_share_moments).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_share_qzone).setOnClickListener(this);
        Button btnCancel = mMenuView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener((view) -> {dismiss(); });
        // Results from either SDK only produce a toast for success, cancellation or failure;
        // nothing in this window reacts to them.
        wxApi.setShareListener(new OnShareResponseListener() {

            @Override
            public void onSuccess(String token) {
                ToastUtils.show("分享成功");
            }

            @Override
            public void onCancel() {
                ToastUtils.show("取消分享");
            }

            @Override
            public void onFail(String message) {
                ToastUtils.show("分享失败");
            }

        });
        qqApi.setListener(new IUiListener() {

            @Override
            public void onComplete(Object o) {
                ToastUtils.show("分享成功");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.show("分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtils.show("取消分享");
            }

        });
        // The dimming is applied at construction rather than when the popup is shown, and the only
        // reset to 1f is in the dismiss listener below.
        ScreenUtils.setBackgroundAlpha(context, 0.5f);
        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable();
        // An empty ColorDrawable gives the popup a non-null background, which together with
        // setFocusable(true) lets an outside tap or the back key dismiss it.
        this.setBackgroundDrawable(dw);
        setOnDismissListener(() -> {
            wxApi.unregister();
            ScreenUtils.setBackgroundAlpha(context, 1f);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_wechart:
                if (shareBean == null) {
                    return;
                }
                // Checked with the application context; when WeChat is missing, only a toast
                // appears and the popup stays open for another choice.
                if (wxApi.isWeChatAppInstalled(InitApp.AppContext)) {
                    // false is passed for the chat button; the Moments branch below passes true.
                    wxApi.shareUrl(shareBean, false);
                    dismiss();
                    break;
                } else {
                    ToastUtils.show("请先安装微信");
                }
                break;
            case R.id.btn_share_moments:
                if (shareBean == null) {
                    return;
                }
                if (wxApi.isWeChatAppInstalled(InitApp.AppContext)) {
                    wxApi.shareUrl(shareBean, true);
                    dismiss();
                    break;
                } else {
                    ToastUtils.show("请先安装微信");
                }
                break;
            case R.id.btn_share_qzone:
                if (shareBean == null) {
                    return;
                }
                // Unlike the WeChat branches, the QQ branches have no install check, so the popup
                // is dismissed right after the call; true is passed here for Qzone and false for
                // QQ chat.
                qqApi.shareUrl(shareBean, true);
                dismiss();
                break;
            case R.id.btn_share_qq:
                if (shareBean == null) {
                    return;
                }
                qqApi.shareUrl(shareBean, false);
                dismiss();
                break;
            default:
                break;
        }
    }
}
