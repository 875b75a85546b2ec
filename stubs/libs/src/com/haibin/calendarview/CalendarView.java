// Stand-in for the calendar library's CalendarView (com.haibin.calendarview): a grid of the current month
// (weeks start on Sunday) in which today is shown in colour, the days given to setSchemeDate are marked with a
// filled circle (plus the layout's app:scheme_text under the number, if set), and a tapped day is selected and
// reported to the OnDateSelectedListener.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CalendarView extends LinearLayout {
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_WEEK = 0xFF999999;
    private static final int COLOR_ACCENT = 0xFF3F8CFF;

    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private final Set<Integer> schemeDays = new HashSet<>();
    private String schemeText;
    private int selectedDay;
    private OnDateSelectedListener onDateSelectedListener;
    /** Index = day of month; entry 0 unused. */
    private final TextView[] dayViews;

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    /**
     * Only scheme_text is read from the layout, and the grid stays on the month current at
     * construction; the library's CalendarView reads its own styled attributes and lets the user
     * page to other months.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("scheme_text".equals(attrs.getAttributeName(i))) {
                    int res = attrs.getAttributeResourceValue(i, 0);
                    schemeText = res != 0 ? context.getString(res) : attrs.getAttributeValue(i);
                }
            }
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        selectedDay = curDay;

        LinearLayout header = newRow();
        for (String name : WEEK_DAYS) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(COLOR_WEEK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setText(name);
            header.addView(tv, new LayoutParams(0, dp(28), 1));
        }

        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(curYear, curMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int daysInMonth = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        dayViews = new TextView[daysInMonth + 1];
        int cells = ((offset + daysInMonth + 6) / 7) * 7;
        LinearLayout row = null;
        for (int cell = 0; cell < cells; cell++) {
            if (cell % 7 == 0) {
                row = newRow();
            }
            FrameLayout box = new FrameLayout(context);
            row.addView(box, new LayoutParams(0, dp(44), 1));
            final int day = cell - offset + 1;
            if (day < 1 || day > daysInMonth) {
                continue;
            }
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(v -> onDayClicked(day));
            box.addView(tv, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));
            dayViews[day] = tv;
        }
        refresh();
    }

    public int getCurYear() {
        return curYear;
    }

    /** 1-based: January is 1. */
    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    /** Marks the days among the map's values that fall in the month shown; other marks are cleared. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemeDays.clear();
        if (schemeDates != null) {
            for (Calendar c : schemeDates.values()) {
                // Days outside the shown month are dropped and forgotten; the library keeps marks
                // for every month it can show.
                if (c != null && c.year == curYear && c.month == curMonth && c.day >= 1 && c.day < dayViews.length) {
                    schemeDays.add(c.day);
                }
            }
        }
        refresh();
    }

    private void onDayClicked(int day) {
        selectedDay = day;
        refresh();
        // Only a tap reaches the listener here, always with isClick true; the library also reports
        // selections it makes itself, such as on a month change, with isClick false.
        if (onDateSelectedListener != null) {
            Calendar calendar = new Calendar();
            calendar.setYear(curYear);
            calendar.setMonth(curMonth);
            calendar.setDay(day);
            onDateSelectedListener.onDateSelected(calendar, true);
        }
    }

    private void refresh() {
        for (int day = 1; day < dayViews.length; day++) {
            TextView tv = dayViews[day];
            boolean marked = schemeDays.contains(day);
            CharSequence text = String.valueOf(day);
            if (marked && schemeText != null && schemeText.length() > 0) {
                SpannableString s = new SpannableString(day + "\n" + schemeText);
                s.setSpan(new RelativeSizeSpan(0.7f), s.length() - schemeText.length(), s.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = s;
            }
            tv.setText(text);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTypeface(null, day == curDay ? Typeface.BOLD : Typeface.NORMAL);
            tv.setTextColor(marked ? Color.WHITE : day == curDay ? COLOR_ACCENT : COLOR_TEXT);
            GradientDrawable bg = null;
            if (marked || day == selectedDay) {
                bg = new GradientDrawable();
                bg.setShape(GradientDrawable.OVAL);
                bg.setColor(marked ? COLOR_ACCENT : Color.TRANSPARENT);
                if (day == selectedDay) {
                    bg.setStroke(dp(2), marked ? 0xFF1A5FCC : COLOR_ACCENT);
                }
            }
            tv.setBackground(bg);
            tv.setSelected(day == selectedDay);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
