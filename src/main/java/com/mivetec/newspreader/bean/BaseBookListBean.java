package com.mivetec.newspreader.bean;

import java.util.List;

/**
 * Bare reply of getbookList, not wrapped in Result: {"error_code":0,"message":"...","data":[...]}.
 * DataBean uses the JSON names of BaseBookDetailBean.
 */
public class BaseBookListBean {

    private int error_code;
    private String message;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseBookDetailBean {
    }
}
