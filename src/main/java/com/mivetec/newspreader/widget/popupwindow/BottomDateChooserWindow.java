/*
 * Bottom popup with a date picker. The picker starts on the given date, or on the current date
 * when the string is empty, and the chosen date is handed back as formatted text when the window
 * closes. TimeTools.string2Date turns the date string into a Calendar. Only the picker's change
 * listener writes userDate, and only the dismiss listener reads it.
 */
package com.mivetec.newspreader.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.mivetec.newspreader.R;
import com.mivetec.newspreader.interfaces.PopWindowCallBack;
import com.mivetec.newspreader.util.ScreenUtils;
import com.mivetec.newspreader.util.TimeTools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BottomDateChooserWindow extends PopupWindow {
    private View mMenuView;

    private DatePicker datePicker;

    /**
     * Stays null until the user moves the picker, so closing without any change passes null to the
     * callback.
     */
    private String userDate;

    public BottomDateChooserWindow(final Context context, String date, final PopWindowCallBack back) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwin_date_chooser, null);

        //年月日选择器

        datePicker = mMenuView.findViewById(R.id.date_picker);

        Calendar calendar;

        if (TextUtils.isEmpty(date)) {
            calendar = Calendar.getInstance();
        } else {
            calendar = TimeTools.string2Date(date);
        }

        // Calendar.MONTH is zero-based, which matches what DatePicker.init expects.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                        Calendar cal = Calendar.getInstance();
                        // monthOfYear arrives zero-based, the same convention Calendar.set uses,
                        // so no adjustment is needed.
                        cal.set(year, monthOfYear, dayOfMonth);
                        // The pattern writes year, month and day, each followed by a Chinese unit
                        // character. Month and day are zero-padded to two digits.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        userDate = sdf.format(cal.getTime());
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

        this.setOnDismissListener(() -> {
            ScreenUtils.setBackgroundAlpha(context, 1f);
            back.doAction(userDate);
        });
    }
}
