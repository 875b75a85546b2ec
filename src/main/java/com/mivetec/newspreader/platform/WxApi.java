package com.mivetec.newspreader.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.mivetec.newspreader.bean.mine.recharge.OrderWechatBean;
import com.mivetec.newspreader.bean.platform.ShareBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * WeChat login, share and pay through the WeChat open SDK. WeChat answers to
 * wxapi.WXEntryActivity / WXPayEntryActivity, which hand the answer on as a local broadcast; an
 * instance hears it between register and unregister and passes it to the listener of its kind.
 */
public class WxApi {

    /**
     * Local broadcast sent by the wxapi activities with the fields of a WeChat BaseResp.
     */
    public static final String ACTION_RESPONSE = "com.mivetec.newspreader.wechat_response";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ERR_CODE = "err_code";
    private static final String EXTRA_ERR_STR = "err_str";
    private static final String EXTRA_TRANSACTION = "transaction";
    private static final String EXTRA_CODE = "code";

    /**
     * The app's WeChat open-platform AppID and AppSecret (placeholders until the app is registered).
     */
    private static final String APP_ID = "wx0000000000000000";
    private static final String APP_SECRET = "00000000000000000000000000000000";

    /**
     * WeChat's thumbnail limit is 32 KB; a 120 px JPEG stays well below it.
     */
    private static final int THUMB_SIZE = 120;

    private Context context;
    private IWXAPI api;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver receiver;
    private OnLoginResponseListener loginListener;
    private OnShareResponseListener shareListener;
    private OnPayResponseListener payListener;
    /**
     * A share is sent from a popup that unregisters on dismiss, before WeChat answers; the
     * receiver then stays until that answer has been handed to the share listener.
     */
    private volatile boolean sharePending;
    private volatile boolean unregisterPending;

    public WxApi(Context context) {
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, APP_ID, true);
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getSecret() {
        return APP_SECRET;
    }

    public boolean isWeChatAppInstalled(Context context) {
        return api.isWXAppInstalled();
    }

    public void register(Context context) {
        api.registerApp(APP_ID);
        unregisterPending = false;
        if (receiver != null) {
            return;
        }
        broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                onResponse(intent);
            }
        };
        broadcastManager.registerReceiver(receiver, new IntentFilter(ACTION_RESPONSE));
    }

    public void unregister() {
        if (sharePending) {
            unregisterPending = true;
            return;
        }
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void setLoginListener(OnLoginResponseListener listener) {
        this.loginListener = listener;
    }

    public void setShareListener(OnShareResponseListener listener) {
        this.shareListener = listener;
    }

    public void setPayListener(OnPayResponseListener listener) {
        this.payListener = listener;
    }

    /**
     * Asks WeChat for an authorisation code with the user-info scope.
     */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "newspreader_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    /**
     * Shares the bean's link as a web page, to a chat or, with toTimeline, to Moments. The
     * thumbnail is fetched from the bean's image off the main thread; without one the page goes
     * without a thumbnail.
     */
    public void shareUrl(ShareBean shareBean, boolean toTimeline) {
        sharePending = true;
        Observable.fromCallable(() -> thumbData(shareBean.getImage()))
                .subscribeOn(Schedulers.io())
                .subscribe(thumb -> sendShare(shareBean, toTimeline, thumb),
                        throwable -> sendShare(shareBean, toTimeline, new byte[0]));
    }

    private void sendShare(ShareBean shareBean, boolean toTimeline, byte[] thumb) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(shareBean.getUrl()));
        message.title = shareBean.getTitle();
        message.description = shareBean.getContent();
        if (thumb.length > 0) {
            message.thumbData = thumb;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share_" + System.currentTimeMillis();
        req.message = message;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) {
            sharePending = false;
            if (unregisterPending) {
                unregister();
            }
        }
    }

    private byte[] thumbData(String imageUrl) throws Exception {
        if (TextUtils.isEmpty(imageUrl)) {
            return new byte[0];
        }
        Bitmap bitmap = Glide.with(context)
                .asBitmap().load(imageUrl).submit(THUMB_SIZE, THUMB_SIZE).get();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * Sends a server-signed app-pay order to WeChat; the result comes to the pay listener.
     */
    public void wxPay(OrderWechatBean.DataBean data) {
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageX();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        api.sendReq(req);
    }

    /**
     * Hands a WeChat answer from a wxapi activity on to the registered WxApi instances.
     */
    public static void sendResponse(Context context, BaseResp resp) {
        Intent intent = new Intent(ACTION_RESPONSE);
        intent.putExtra(EXTRA_TYPE, resp.getType());
        intent.putExtra(EXTRA_ERR_CODE, resp.errCode);
        intent.putExtra(EXTRA_ERR_STR, resp.errStr);
        intent.putExtra(EXTRA_TRANSACTION, resp.transaction);
        if (resp instanceof SendAuth.Resp) {
            intent.putExtra(EXTRA_CODE, ((SendAuth.Resp) resp).code);
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    private void onResponse(Intent intent) {
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        int errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        String errStr = intent.getStringExtra(EXTRA_ERR_STR);
        switch (type) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                if (loginListener == null) break;
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    loginListener.onSuccess(intent.getStringExtra(EXTRA_CODE));
                } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    loginListener.onCancel();
                } else {
                    loginListener.onFail(errStr);
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                sharePending = false;
                if (shareListener != null) {
                    if (errCode == BaseResp.ErrCode.ERR_OK) {
                        String transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                        shareListener.onSuccess(transaction == null ? "" : transaction);
                    } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        shareListener.onCancel();
                    } else {
                        shareListener.onFail(errStr);
                    }
                }
                if (unregisterPending) {
                    unregister();
                }
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                if (payListener == null) break;
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    payListener.onSuccess(errStr);
                } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    payListener.onCancel();
                } else {
                    payListener.onFail(errStr);
                }
                break;
            default:
                break;
        }
    }
}
