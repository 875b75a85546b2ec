/*
 * Shows one web page inside the app, with the title and URL taken from the launch extras. The
 * page-start, page-finish and progress callbacks drive the progress bar, and back steps through
 * the page history before the activity closes. On destroy, the WebView is taken out of the layout
 * and destroyed.
 */
package com.mivetec.newspreader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mivetec.newspreader.module.base.BaseActivity;

/**
 * 描述：应用内网页，工具栏显示标题；返回键先在网页历史里后退
 */
public class WebViewActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView webView;
    private ProgressBar progressBar;

    public static void launch(String title, String url) {
        // FLAG_ACTIVITY_NEW_TASK is required because this starts from the application context.
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, WebViewActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, getIntent().getStringExtra(EXTRA_TITLE), true);

        progressBar = findViewById(R.id.web_progress);
        webView = findViewById(R.id.web_view);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on for pages that need them; the wide viewport with
        // overview mode makes a page fit the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps the navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches the ProgressBar's default maximum.
                progressBar.setProgress(newProgress);
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL extra, the page stays blank and only the title is shown.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes one page back in the history while there is one; only at the first page does
        // the activity close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
