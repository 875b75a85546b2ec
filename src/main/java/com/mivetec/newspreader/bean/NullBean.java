package com.mivetec.newspreader.bean;

/**
 * An empty-state marker row; msg is the text NullBinder shows.
 */
public class NullBean {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
