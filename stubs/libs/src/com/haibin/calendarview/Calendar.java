// Stand-in for the calendar library's Calendar bean (com.haibin.calendarview): one day (month is 1-based).
package com.haibin.calendarview;

import java.io.Serializable;

public class Calendar implements Serializable {
    int year;
    int month;
    int day;

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** yyyyMMdd, e.g. "20240305": one key per day. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }
}
