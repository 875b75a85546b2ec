/*
 * Bottom popup for choosing sex with two radio buttons, one of which may be preselected from the
 * given label. When the window closes it reports a numeric code as a string: 2 for the boy button,
 * 3 for the girl button, and 0 when nothing was chosen through the listener.
 */
package com.mivetec.newspreader.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.interfaces.PopWindowCallBack;
import com.mivetec.newspreader.util.ScreenUtils;

public class BottomSexChooserWindow extends PopupWindow {
    private View mMenuView;
    private RadioGroup radioGroup;
    private RadioButton btnBoy;
    private RadioButton btnGirl;

    private int userSex = 0;

    public BottomSexChooserWindow(final Context context, String sex, final PopWindowCallBack back) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwin_sex_chooser, null);

        radioGroup = mMenuView.findViewById(R.id.radio_group);

        btnBoy = mMenuView.findViewById(R.id.button_boy);
        btnGirl = mMenuView.findViewById(R.id.button_girl);

        // sex must be non-null because equals is called on it. A value that matches neither label
        // leaves both buttons unchecked.
        if (sex.equals(context.getString(R.string.boy)))
            btnBoy.setChecked(true);

        if (sex.equals(context.getString(R.string.girl)))
            btnGirl.setChecked(true);

        // Attached after the preselection above, so a preset check does not update userSex, and
        // closing without touching the buttons reports "0".
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.button_boy:
                    userSex = 2;
                    break;
                case R.id.button_girl:
                    userSex = 3;
                    break;
                default:
                    userSex = 0;
                    break;
            }
        });

        ScreenUtils.setBackgroundAlpha(context, 0.5f);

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

        // Runs on every dismissal, so the callback fires even when the user only taps outside.
        this.setOnDismissListener(() -> {
            ScreenUtils.setBackgroundAlpha(context, 1f);
            back.doAction(String.valueOf(userSex));
        });
    }
}
