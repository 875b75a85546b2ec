/*
 * Builds the parameter maps for the MineApi account requests. Most methods start from
 * BaseApiMap.getBaseApiMap, so they carry uid when one is stored, add their request fields, and
 * sign last. The three login builders instead start from the uid-less login base. Before signing,
 * they also add a fixed channelId and the device registration id read from settings.
 */
package com.mivetec.newspreader.api;

import com.mivetec.newspreader.util.ApplicationUtil;
import com.mivetec.newspreader.util.SettingUtil;

import java.util.HashMap;
import java.util.Map;

public class MineApiMap {

    public static HashMap<String, String> getCaptchaMap(String mobile, String scope) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("mobile", mobile);
        hashMap.put("scope", scope);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    public static HashMap<String,String> getStartLoginMap(String mobile, String code) {
        // Starts from the login base, so a previously stored uid is not sent; login_type "mobile"
        // marks this as a phone-and-code login.
        HashMap<String,String> hashMap = BaseApiMap.getBaseLoginApiMap();
        hashMap.put("mobile", mobile);
        hashMap.put("code", code);
        hashMap.put("login_type", "mobile");
        hashMap.put("channelId", "spy");
        // The registration id is read from SettingUtil when the map is built, so it reflects
        // whatever was stored before login is attempted.
        hashMap.put("registrationID", SettingUtil.getInstance().getRegistrationId());
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * This has the same shape as getStartLoginMap, but the identity is the given uuid instead of
     * mobile and code.
     */
    public static HashMap<String,String> getStartLoginMapByUUID(String uuid) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseLoginApiMap();
        hashMap.put("login_type", "uuid");
        hashMap.put("uuid", uuid);
        hashMap.put("channelId", "spy");
        hashMap.put("registrationID", SettingUtil.getInstance().getRegistrationId());
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * Key names differ from parameter names: unionid is sent as "unionId". login_type comes from
     * the caller rather than being fixed, and sex is sent as its decimal string.
     */
    public static HashMap<String, String> getStartThirdLoginMap(String openid, String nickname, int sex, String avatar, String unionid, String login_type) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseLoginApiMap();
        hashMap.put("openid", openid);
        hashMap.put("nickname", nickname);
        hashMap.put("sex", String.valueOf(sex));
        hashMap.put("avatar", avatar);
        hashMap.put("login_type", login_type);
        hashMap.put("unionId", unionid);
        hashMap.put("channelId", "spy");
        hashMap.put("registrationID", SettingUtil.getInstance().getRegistrationId());
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * Copies the base map and then the caller's map into a new map. A caller key equal to a base
     * key, such as "timestamp", therefore overrides the base value. The signature is computed
     * after both merges, so a caller-supplied "signature" key is replaced by the computed one.
     */
    public static HashMap<String, String> getUserInfoMap(Map<String, String> map) {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.putAll(BaseApiMap.getBaseApiMap());
        hashMap.putAll(map);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * check_time is passed through exactly as the caller formats it.
     */
    public static HashMap<String, String> getStartSignMap(String check_time) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("check_time", check_time);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * Account detail paging uses the key "pagenum", while the chapter list in BookDetailMap uses
     * "page_num"; each endpoint keeps its own spelling.
     */
    public static HashMap<String, String> getAccountDetailListMap(String detailtype, String page, String pagenum) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("detailtype", detailtype);
        hashMap.put("page", page);
        hashMap.put("pagenum", pagenum);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    public static HashMap<String, String> getRecordListMap(String page, String pagenum) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("page", page);
        hashMap.put("pagenum", pagenum);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    public static HashMap<String, String> getDelRecordItemMap(String readhistoryid) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        // The argument is sent under the key "historyid", not "readhistoryid".
        hashMap.put("historyid", readhistoryid);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    public static HashMap<String, String> getBindInvitationCodeMap(String invite_code, String invite_type) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("invite_code", invite_code);
        hashMap.put("invite_type", invite_type);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * All six fields are put even when null, so these keys are always present in the map that gets
     * signed.
     */
    public static HashMap<String, String> getbindInfoMap(String mobile, String new_mobile, String wechat_openid, String qq_openid, String code, String unionId) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("mobile", mobile);
        hashMap.put("wechat_openid", wechat_openid);
        hashMap.put("new_mobile", new_mobile);
        hashMap.put("qq_openid", qq_openid);
        hashMap.put("code", code);
        hashMap.put("unionId", unionId);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    public static HashMap<String, String> getRemoveBindInfoMap(String removetype) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("removetype", removetype);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * This one builder serves all three doorder calls in MineApi. The caller should use the method
     * whose response type matches the paytype sent here.
     */
    public static HashMap<String, String> getDoRechargeOrderMap(String product_id, String paytype) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("product_id", product_id);
        hashMap.put("paytype", paytype);
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

}
