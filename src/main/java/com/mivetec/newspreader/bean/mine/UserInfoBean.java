/*
 * Holds the user profile, read-only, with each field named after its reply key.
 */
package com.mivetec.newspreader.bean.mine;

/**
 * The user as the server returns it on login and on profile changes.
 */
public class UserInfoBean {

    private String uid;
    private String nickname;
    private String sex;
    private String area;
    private String birthday;
    /**
     * The coin balance stays as text, as sent.
     */
    private String coin;
    /**
     * Status values such as isvip, the isbind flags and ischeck are kept as the raw int from the
     * reply; nothing in this class reads a meaning into them.
     */
    private int isvip;
    private String vip_expiretime;
    private String mobile;
    private String avatar;
    private int isbind_wechat;
    private int isbind_qq;
    /**
     * The user's own invite code, as text.
     */
    private String invite_code;
    private int isbind_usercode;
    private int isbind_channelcode;
    /**
     * check_times is the sign-in count reported with the profile.
     */
    private int check_times;
    private int ischeck;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getArea() {
        return area;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCoin() {
        return coin;
    }

    public int getIsvip() {
        return isvip;
    }

    public String getVip_expiretime() {
        return vip_expiretime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIsbind_wechat() {
        return isbind_wechat;
    }

    public int getIsbind_qq() {
        return isbind_qq;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public int getIsbind_usercode() {
        return isbind_usercode;
    }

    public int getIsbind_channelcode() {
        return isbind_channelcode;
    }

    public int getCheck_times() {
        return check_times;
    }

    public int getIscheck() {
        return ischeck;
    }
}
