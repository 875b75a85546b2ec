package com.mivetec.newspreader.bean;

/**
 * A plain status reply, not wrapped in Result: {"error_code":0,"message":"..."}.
 */
public class BaseMsgBean {

    private int error_code;
    private String message;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }
}
