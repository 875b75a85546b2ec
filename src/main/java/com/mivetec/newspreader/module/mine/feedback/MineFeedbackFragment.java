/*
 * Shows a WeChat QR image and account name for feedback and handles two buttons. One button writes
 * the QR view's drawing cache to a JPEG file, asks the media scanner to index it and toasts the
 * saved path. The other copies the displayed account text to the clipboard. A presenter is created
 * through setPresenter, and the fragment hands lifecycle-bound AutoDispose converters to callers.
 */
package com.mivetec.newspreader.module.mine.feedback;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.util.FileStorage;
import com.mivetec.newspreader.util.ToastUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.io.FileOutputStream;

public class MineFeedbackFragment extends Fragment implements MineFeedback.View, View.OnClickListener {

    private static final String TAG = "MineFeedbackFragment";


    @SuppressLint("StaticFieldLeak")
    private static MineFeedbackFragment instance = null;

    public static MineFeedbackFragment newInstance() {
        return new MineFeedbackFragment();
    }

    private MineFeedbackPresenter presenter;
    private ImageView wechatQR;
    private TextView wechatNum;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        initViews(view);

        return view;
    }

    /**
     * Both buttons share this fragment as their click listener, and onClick tells them apart by
     * view id.
     */
    private void initViews(View view) {
        view.findViewById(R.id.btn_save_QR).setOnClickListener(this);
        view.findViewById(R.id.btn_save_wechart).setOnClickListener(this);

        wechatQR = view.findViewById(R.id.wechat_qr);
        wechatNum = view.findViewById(R.id.wechat_number);

        // The copy button copies whatever text is set here, so this value is what reaches the
        // clipboard.
        wechatNum.setText("example_wechat");
    }


    @Override
    public void setPresenter(MineFeedback.Presenter presenter) {
        // A presenter is created only when the argument is null; a non-null argument is not
        // stored.
        if (presenter == null) {
            this.presenter = new MineFeedbackPresenter(this);
        }
    }

    @Override
    public void onShowToast(String msg) {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_save_QR:

                File qrFile = new FileStorage().createQrFile();
                try {
                    // Enabling the drawing cache makes getDrawingCache build a bitmap of the QR
                    // view's current content.
                    wechatQR.setDrawingCacheEnabled(true);

                    // try-with-resources closes the stream even if compress throws; quality 100 is
                    // the highest JPEG quality. Any exception, including one from a missing cache
                    // bitmap, goes to the catch.
                    try (FileOutputStream out = new FileOutputStream(qrFile)) {
                        wechatQR.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, out);

                        out.flush();
                    }

                    wechatQR.setDrawingCacheEnabled(false);

                    // file scan
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // Gallery apps list the new image only after the media scanner has indexed
                    // this file.
                    intent.setData(Uri.fromFile(qrFile));
                    getContext().sendBroadcast(intent);

                    // getCanonicalPath may throw IOException, which the catch below handles like
                    // any other save failure.
                    ToastUtils.show("二维码已保存至" + qrFile.getCanonicalPath());

                } catch (Exception e) {

                    // The cache is disabled here as well because an exception can skip the disable
                    // above. The toast tells the user to search for the account by name instead.
                    wechatQR.setDrawingCacheEnabled(false);
                    ToastUtils.show("二维码保存失败，请搜索微信号来添加");
                }

                break;

            case R.id.btn_save_wechart:

                // getSystemService can return null, hence the check. The clip has no label, and
                // its text is the account shown in wechatNum.
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData weChat = ClipData.newPlainText(null, wechatNum.getText());
                if (cm != null) {
                    cm.setPrimaryClip(weChat);
                    ToastUtils.show("微信号已复制");
                } else {
                    ToastUtils.show("复制失败");
                }

                break;
            default:
                break;
        }
    }


    @Override
    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        // Streams converted with this are disposed when the fragment reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
