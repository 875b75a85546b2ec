/*
 * Converts between Unix timestamps, formatted date strings and Calendar values for display. Each
 * method builds its own SimpleDateFormat, so no formatter state is shared between calls.
 * Timestamps passed to calRelativeTimestap and getTime are in seconds and are multiplied by 1000
 * before being wrapped in a Date. The date comparison helpers parse "yyyy-MM-dd" strings to
 * midnight in the default time zone and compare their millisecond values.
 */
package com.mivetec.newspreader.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeTools {

    /**
     * 获取秒钟时间戳
     *
     * @return
     */
    public static long currentTimeSeconds() {
        // Integer division truncates, so 1,700,000,000,999 ms gives 1,700,000,000 s.
        return System.currentTimeMillis() / 1000;
    }

    public static long timestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 获取毫秒级时间戳
     *
     * @return
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 计算相对现在时的相对时间戳 精确到秒
     *
     * @param pastSeconds
     * @return
     */
    public static String calRelativeTimestap(long pastSeconds) {
        // A time in the future gives a negative elapsed value, which falls into the first branch
        // and also shows "刚刚".
        long elapsed = currentTimeSeconds() - pastSeconds;
        if (elapsed < 5 * 60) {
            return "刚刚";
        }
        // Each branch divides by its unit and truncates, e.g. 1,000 s gives "16分钟前" and 7,500 s
        // gives "2小时前".
        if (elapsed < 60 * 60) {
            long c = elapsed / 60;
            return c + "分钟前";
        }
        if (elapsed < 24 * 60 * 60) {
            long c = elapsed / 3600;
            return c + "小时前";
        }
        // Months count as 30 days, so the year cut-off is 360 days; 40 days (3,456,000 s) gives
        // "1个月前".
        if (elapsed < 30 * 24 * 60 * 60) {
            long c = elapsed / (24 * 3600);
            return c + "天前";
        }
        if (elapsed < 12 * 30 * 24 * 60 * 60) {
            long c = elapsed / (30 * 24 * 3600);
            return c + "个月前";
        }

        // Times 360 days old or more show an absolute date built from the original seconds instead
        // of a relative phrase.
        SimpleDateFormat sdf = new SimpleDateFormat("yyy.MM.dd");
        return sdf.format(new Date(pastSeconds * 1000));
    }

    public static String calRelativeTimestap(String pastSeconds) {
        // Long.parseLong throws NumberFormatException for text that is not a whole number.
        return calRelativeTimestap(Long.parseLong(pastSeconds));
    }

    /**
     * 返回系统时间
     *
     * @return
     */
    public static String getSysTime() {
        // Only the current year is formatted, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(new Date());
    }

    /**
     * 判断第二个日期是否不早于第一个日期
     *
     * @param s1:string : 2000-01-01
     * @return
     */
    public static boolean isDate2Bigger(String s1, String s2) {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = myFmt2.parse(s1);
            date2 = myFmt2.parse(s2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both branches return the same comparison, so the result is true exactly when the first
        // date is on or before the second; equal dates give true.
        if (date1.getTime() <= date2.getTime()) {
            return date1.getTime() <= date2.getTime();
        } else {
            return date1.getTime() <= date2.getTime();
        }
    }

    /**
     * 判断该日期是否超过了现在的时间
     *
     * @param s1 :string :2000-01-01
     * @return
     */
    public static boolean isDateOutOfDeadLine(String s1) {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
        myFmt2.format(new Date(System.currentTimeMillis()));
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = myFmt2.parse(s1);
            // Formatting the current time and parsing it back truncates it to today's midnight, so
            // a date equal to today counts as not past.
            date2 = myFmt2.parse(myFmt2.format(new Date(System.currentTimeMillis())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both sides of the conditional make the same comparison, so the result is true only for a
        // date strictly after today.
        return date1.getTime() > date2.getTime() ? true : date1.getTime() > date2.getTime();
    }

    /**
     * 日期类型的转换，输入的string date返回可计算的calendar type
     *
     * @param s1
     * @return
     */
    public static Calendar string2Date(String s1) {
        // Expects input such as "2000年01月01日"; the returned Calendar uses the default time zone
        // and locale.
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy年MM月dd日");
        Date date1 = null;
        try {
            date1 = myFmt.parse(s1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        return cal;
    }


    /**
     * 根据type来确定时间格式
     *
     * @param type
     * @param time
     * @return
     */
    public static String getTime(int type, long time) {

        // The seconds value is scaled to milliseconds; any type other than 0 to 4 falls through to
        // "yyyy-MM-dd", and types 3 and 4 leave out the year.
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = null;
        switch (type) {
            case 0:
                sdf = new SimpleDateFormat("yyyy/MM/dd");
                break;
            case 1:
                sdf = new SimpleDateFormat("yyyy.MM.dd");
                break;
            case 2:
                sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                break;
            case 3:
                sdf = new SimpleDateFormat("MM-dd HH:mm");
                break;
            case 4:
                sdf = new SimpleDateFormat("MM/dd HH:mm");
                break;
            default:
                sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        return sdf.format(date);
    }
}
