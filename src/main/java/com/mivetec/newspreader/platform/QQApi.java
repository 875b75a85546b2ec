package com.mivetec.newspreader.platform;

import android.app.Activity;
import android.os.Bundle;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.bean.platform.ShareBean;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * Shares a link to a QQ chat or to Qzone through the QQ open SDK; the result goes to the listener
 * set with setListener.
 */
public class QQApi {

    /**
     * The app's QQ open-platform AppID (placeholder until the app is registered).
     */
    private static final String APP_ID = "1000000000";

    private Activity activity;
    private Tencent tencent;
    private IUiListener listener;

    public QQApi(Activity activity) {
        this.activity = activity;
        tencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
    }

    public void setListener(IUiListener listener) {
        this.listener = listener;
    }

    /**
     * Shares the bean's link with its title, text and image, to Qzone when toQzone, else to a QQ
     * chat.
     */
    public void shareUrl(ShareBean shareBean, boolean toQzone) {
        Bundle params = new Bundle();
        if (toQzone) {
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, shareBean.getTitle());
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareBean.getContent());
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareBean.getUrl());
            ArrayList<String> images = new ArrayList<>();
            if (shareBean.getImage() != null) {
                images.add(shareBean.getImage());
            }
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
            tencent.shareToQzone(activity, params, listener);
        } else {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, shareBean.getTitle());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareBean.getContent());
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareBean.getUrl());
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareBean.getImage());
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
            tencent.shareToQQ(activity, params, listener);
        }
    }
}
