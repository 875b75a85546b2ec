/*
 * Single-button notice dialog inflated from dialog_warning_layout in onCreate, using strings
 * stored by the constructor. The title and content views are shown only when their strings are
 * non-empty. The button caption is replaced only when btnStr is non-empty, and clicking the button
 * dismisses the dialog with no callback.
 */
package com.mivetec.newspreader.widget;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivetec.newspreader.R;

/**
 * 只有一个按钮的弹出框
 * 可以设置内容
 *
 */
public class AlertDialogWarningOverall extends AlertDialog implements View.OnClickListener {

    private String titleStr;
    private String contentStr;
    private String btnStr;
    private TextView title;
    private TextView content;
    private Button ok;

    public AlertDialogWarningOverall(Context context,String titleStr,String contentStr,String btnStr) {
        // Views are not created yet; onCreate builds them on first show.
        super(context);

        this.titleStr =titleStr;
        this.contentStr = contentStr;
        this.btnStr =btnStr;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warning_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Replaces the default window background so only the layout's own background is drawn.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (!TextUtils.isEmpty(titleStr)) {
            title = findViewById(R.id.dialog_title);
            title.setVisibility(View.VISIBLE);
            title.setText(titleStr);
        }
        if (!TextUtils.isEmpty(contentStr)) {
            content = findViewById(R.id.dialog_content);
            content.setVisibility(View.VISIBLE);
            content.setText(contentStr);
        }
        ok = findViewById(R.id.dialog_positive_button);
        ok.setOnClickListener(this);
        // An empty or null caption keeps the label defined in the layout.
        if (!TextUtils.isEmpty(btnStr)) {
            ok.setText(btnStr);
        }
    }

    /**
     * Works only after onCreate has assigned content, which happens only when a non-empty
     * contentStr was passed in.
     */
    public void setContent(CharSequence text){
        content.setVisibility(View.VISIBLE);
        content.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Only the positive button has this listener, so it is the single case handled.
        switch (v.getId()) {
            case R.id.dialog_positive_button:
                this.dismiss();
                break;
        }
    }
}
