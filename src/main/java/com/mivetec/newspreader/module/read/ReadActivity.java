/*
 * Opens the reader for a book and shows one banner express ad with it. launch packs the book, a
 * chapter id and the collected flag into the intent, while startWithFragment packs only the last
 * two. onCreate unpacks them into a ReadFragment unless one is already in the container, then
 * calls loadExpressAd. That requests one ad; bindAdListener attaches interaction and dislike
 * callbacks, and download callbacks for interaction type 4, before rendering. A successful render
 * places the ad view in the express container, which is emptied before each request, on load error
 * and on dislike.
 */
package com.mivetec.newspreader.module.read;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;
import com.mivetec.newspreader.config.TTAdManagerHolder;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.module.base.BaseActivity;
import com.mivetec.newspreader.util.ActivityUtil;

import java.util.List;

public class ReadActivity extends BaseActivity {
    private static final String TAG = "ReadActivity";
    /**
     * Extra keys shared by the launchers and onCreate; the book itself travels under the TAG key.
     */
    private static final String CHAPTER = "chapterId";
    private static final String COLLECTED = "isCollected";
    private FrameLayout mExpressContainer;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    /**
     * Time the ad render started, used only to log how long rendering took.
     */
    private long startTime = 0;
    /**
     * Set on the first download-progress callback and never cleared in this class, so that message
     * is logged at most once per activity instance.
     */
    private boolean mHasShowDownloadActive = false;

    public static void launch(CollBookBean mCollBook, boolean isCollected, String chapterId) {
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK; onCreate reads
        // the book back from the TAG key.
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, ReadActivity.class)
                .putExtra(TAG, mCollBook)
                .putExtra(COLLECTED, isCollected)
                .putExtra(CHAPTER, chapterId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startWithFragment(Fragment fragment, int requestCode, String chapterId, boolean isCollected) {
        Intent intent = new Intent(Intent.ACTION_MAIN);

        // No book extra is added on this path, so onCreate passes a null book to
        // ReadFragment.newInstance.
        intent.putExtra(CHAPTER, chapterId)
                .putExtra(COLLECTED, isCollected)
                .setClass(InitApp.AppContext, ReadActivity.class);

        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.activity_read;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReadFragment fragment = (ReadFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // Extras are read only when no fragment exists yet. Missing extras come back as a null
        // book, false and a null chapter id.
        if (fragment == null) {
            CollBookBean mCollBook = (CollBookBean) getIntent().getSerializableExtra(TAG);

            boolean isCollected = getIntent().getBooleanExtra(COLLECTED, false);

            String chapterId = getIntent().getStringExtra(CHAPTER);

            fragment = ReadFragment.newInstance(mCollBook, isCollected, chapterId);

            ActivityUtil.addFragmentToActivity(
                    getSupportFragmentManager(), fragment, R.id.container
            );
        }
        // The ad is requested on every onCreate, including recreations where the fragment was
        // reused.
        loadExpressAd("YOUR_AD_CODE_ID");
    }

    /**
     * 加载Express广告
     *
     * @param codeId 广告位id
     */
    private void loadExpressAd(String codeId) {
        mExpressContainer = findViewById(R.id.express_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        // The container is cleared before each request so an earlier ad does not stay while the
        // new one loads.
        mExpressContainer.removeAllViews();

        // Asks for a single ad with accepted express size 600 by 80 and image size 640 by 320,
        // with deep links allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(600f, 80f)
                .setImageAcceptedSize(640, 320)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves the container as it is, and nothing is rendered.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used. Its listeners are bound before render so the render
                // success or failure callbacks are received, and startTime is taken right before
                // render.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(TAG, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // On render failure the container is left unchanged; only the elapsed time and
                // error are logged.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                Log.d(TAG, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                Log.d(TAG, "渲染成功");
                // The container is cleared before adding, so it holds only this ad view.
                mExpressContainer.setVisibility(View.VISIBLE);
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // 仅下载类广告需要下载监听
        if (ad.getInteractionType() != 4) {
            // An ad whose interaction type is not 4 stops here, after the dislike callback is set,
            // and gets no download listener.
            return;
        }
        //可选，下载监听设置
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d(TAG, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.d(TAG, "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d(TAG, "点击安装");
            }
        });
    }

    /**
     * Registers the dislike callback with this activity; choosing a reason empties the ad
     * container, while cancelling only logs.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(ReadActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.d(TAG, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "点击取消 ");
            }
        });
    }

}
