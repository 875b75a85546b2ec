/*
 * Holds the token and openid of the WeChat login, with errcode and errmsg describing a failed
 * reply.
 */
package com.mivetec.newspreader.bean.platform;

/**
 * WeChat's sns/oauth2/access_token reply. errcode is absent (0) on success.
 */
public class WechatTokenBean {

    /**
     * A nonzero errcode means the other fields can't be used.
     */
    private int errcode;
    private String errmsg;
    private String access_token;
    private String openid;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
