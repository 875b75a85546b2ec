/*
 * Holds one event row, read-only, with every value kept as text.
 */
package com.mivetec.newspreader.bean.store;

/**
 * One event of getActivityList; activity_endtime is a "yyyy-MM-dd" date.
 */
public class EventsBean {

    private String activity_name;
    /**
     * The end date isn't parsed here; callers that compare it must parse that pattern themselves.
     */
    private String activity_endtime;
    private String activity_url;
    private String activity_banner;

    public String getActivity_name() {
        return activity_name;
    }

    public String getActivity_endtime() {
        return activity_endtime;
    }

    public String getActivity_url() {
        return activity_url;
    }

    public String getActivity_banner() {
        return activity_banner;
    }
}
