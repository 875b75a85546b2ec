/*
 * One row of the invited-friends list, with all four values kept as the text the reply holds,
 * including the coins awarded.
 */
package com.mivetec.newspreader.bean.mine;

/**
 * One invited friend.
 */
public class InviteBean {

    private String nickname;
    private String avatar;
    private String invite_time;
    private String awardcoin;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getInvite_time() {
        return invite_time;
    }

    public String getAwardcoin() {
        return awardcoin;
    }
}
