/*
 * A LiteOrm entity mapped to the user_info table that holds one user's profile, VIP state, binding
 * flags and avatar bytes. It is also Serializable, so the same object can be persisted by the ORM
 * or passed as a serialized value. Every field is read and written through plain getters and
 * setters with no checks or conversion. The key assignment mode makes the caller responsible for
 * the id.
 */
package com.zalnonia.database.table;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("user_info")
public class DbUser implements Serializable {
    /**
     * Fixed at -1; changing it makes objects serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -1L;
    /**
     * BY_MYSELF means LiteOrm does not generate this key, so id must be set through setId or the
     * full constructor before saving; two objects with the same id map to the same row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;
    private String uid;
    private String nickname;
    /**
     * Kept as text, as are vip_expiretime and birthday, so any arithmetic or date comparison needs
     * parsing by the caller.
     */
    private String coin;
    /**
     * This and the other int fields are stored as given; no value range is enforced anywhere in
     * this class.
     */
    private int isVip;
    private String vip_expiretime;
    private String mobile;
    /**
     * Stored and returned as the same array reference, so changing the array after setAvatar or
     * getAvatar also changes this entity.
     */
    private byte[] avatar;
    private int isbind_wechat; // 是否已经绑定微信
    private int isbind_qq; // 是否已经绑定qq
    // 邀请码
    private String invite_code;
    private String sex;
    private String area;
    private String birthday;
    private int isbind_usercode;

    private int isbind_channelcode;

    private int check_times;

    private int ischeck;

    public DbUser() {
        super();
    }

    /**
     * Parameter order differs from field order: sex, area and birthday come right after nickname
     * and before coin. The String parameters and the seven int parameters can be swapped without a
     * compile error, so callers must match this order exactly.
     */
    public DbUser(long id, String uid, String nickname, String sex, String area, String birthday, String coin, int isVip, String vip_expiretime, String mobile, byte[] avatar,
            int isbind_wechat, int isbind_qq, String invite_code, int isbind_usercode, int isbind_channelcode, int check_times, int ischeck) {
        this.id = id;
        this.uid = uid;
        this.nickname = nickname;
        this.coin = coin;
        this.isVip = isVip;
        this.vip_expiretime = vip_expiretime;
        this.mobile = mobile;
        this.avatar = avatar;
        this.isbind_wechat = isbind_wechat;
        this.isbind_qq = isbind_qq;
        this.invite_code = invite_code;
        this.sex = sex;
        this.area = area;
        this.birthday = birthday;
        this.isbind_usercode = isbind_usercode;
        this.isbind_channelcode = isbind_channelcode;
        this.check_times = check_times;
        this.ischeck = ischeck;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVip_expiretime() {
        return vip_expiretime;
    }

    public void setVip_expiretime(String vip_expiretime) {
        this.vip_expiretime = vip_expiretime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
    }

    public int getIsbind_wechat() {
        return isbind_wechat;
    }

    public void setIsbind_wechat(int isbind_wechat) {
        this.isbind_wechat = isbind_wechat;
    }

    public int getIsbind_qq() {
        return isbind_qq;
    }

    public void setIsbind_qq(int isbind_qq) {
        this.isbind_qq = isbind_qq;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getIsbind_usercode() {
        return isbind_usercode;
    }

    public void setIsbind_usercode(int isbind_usercode) {
        this.isbind_usercode = isbind_usercode;
    }

    public int getIsbind_channelcode() {
        return isbind_channelcode;
    }

    public void setIsbind_channelcode(int isbind_channelcode) {
        this.isbind_channelcode = isbind_channelcode;
    }

    public int getCheck_times() {
        return check_times;
    }

    public void setCheck_times(int check_times) {
        this.check_times = check_times;
    }

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

}
