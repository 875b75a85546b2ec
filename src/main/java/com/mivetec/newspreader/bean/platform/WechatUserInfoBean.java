package com.mivetec.newspreader.bean.platform;

/**
 * WeChat's sns/userinfo reply. sex is 1 male, 2 female, 0 unknown; errcode is absent (0) on
 * success.
 */
public class WechatUserInfoBean {

    private int errcode;
    private String errmsg;
    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    /**
     * WeChat leaves unionid out when the app is not linked to an open-platform account; "" then,
     * since a null query value is refused by Retrofit.
     */
    public String getUnionid() {
        return unionid == null ? "" : unionid;
    }
}
