/*
 * Confirmation dialog with a negative and a positive button, built from strings passed to the
 * constructor and inflated from dialog_layout in onCreate. The title and content views are looked
 * up and made visible only when their strings are non-empty. The positive button takes btnStr as
 * its caption only when one is given. Clicking positive calls the listener's onPositive and then
 * dismisses; clicking negative only dismisses.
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
import com.mivetec.newspreader.interfaces.AlertDialogButtonClickListener;

public class AlertDialogOverall extends AlertDialog implements View.OnClickListener {

    private String titleStr;
    private String contentStr;
    private String btnStr;
    private TextView title;
    private TextView content;
    private Button ok;
    private AlertDialogButtonClickListener clickListener;

    /**
     *
     * @param context
     * @param titleStr : Title String
     * @param contentStr :
     * @param btnStr : Ok button String(确认按钮)
     * @param listener
     */
    public AlertDialogOverall(Context context, String titleStr, String contentStr, String btnStr, AlertDialogButtonClickListener listener) {
        // Only the strings are stored here; the views do not exist until onCreate runs on first
        // show.
        super(context);
        this.titleStr = titleStr;
        this.contentStr = contentStr;
        clickListener = listener;
        this.btnStr = btnStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A transparent window background means only the layout's own background is drawn.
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


        findViewById(R.id.dialog_negative_button).setOnClickListener(this);

        ok = findViewById(R.id.dialog_positive_button);
        if (!TextUtils.isEmpty(btnStr)) {
            ok.setText(btnStr);
        }
        ok.setOnClickListener(this);
    }

    /**
     * content is assigned in onCreate only when contentStr was non-empty, so this needs the dialog
     * already shown with initial content.
     */
    public void setContent(CharSequence text) {
        content.setVisibility(View.VISIBLE);
        content.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_negative_button:
                this.dismiss();
                break;
            case R.id.dialog_positive_button:
                // The listener runs before dismiss, while the dialog is still showing; a null
                // listener would fail on this click.
                clickListener.onPositive();
                this.dismiss();
                break;
        }
    }
}
