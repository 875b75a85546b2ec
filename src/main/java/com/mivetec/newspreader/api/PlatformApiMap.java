/*
 * Builds query maps for PlatformApi. The share-info map is signed and built on the common base
 * fields. The two WeChat maps are unsigned and carry only WeChat's OAuth fields instead of the
 * app's base fields.
 */
package com.mivetec.newspreader.api;

import com.mivetec.newspreader.platform.WxApi;
import com.mivetec.newspreader.util.ApplicationUtil;

import java.util.HashMap;

public class PlatformApiMap {

    public static HashMap<String, String> getShareInfoMap(int share_type, String content_id) {
        HashMap<String,String> hashMap = BaseApiMap.getBaseApiMap();
        hashMap.put("share_type", String.valueOf(share_type));
        // share_type picks the key that content_id is stored under: 1 gives book_id, 2 gives
        // invite_code and 3 gives activity_id. Any other value adds no content key, and the map is
        // still signed.
        switch (share_type) {
            case 1:
                hashMap.put("book_id", content_id);
                break;
            case 2:
                hashMap.put("invite_code", content_id);
                break;
            case 3:
                hashMap.put("activity_id", content_id);
                break;
        }
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    public static HashMap<String, String> getWechatTokenMap(String code) {
        // Not built from the base map and not signed, because this map goes to the WeChat token
        // endpoint rather than the app server.
        HashMap<String,String> hashMap = new HashMap<>(4);
        hashMap.put("appid", WxApi.getAppId());
        hashMap.put("secret", WxApi.getSecret());
        hashMap.put("code", code);
        hashMap.put("grant_type", "authorization_code");
        return hashMap;
    }

    /**
     * Takes the access_token and openid returned by the token call, with no app fields added.
     */
    public static HashMap<String, String> getWechatUserInfoMap(String access_token, String openid) {
        HashMap<String,String> hashMap = new HashMap<>(4);
        hashMap.put("access_token", access_token);
        hashMap.put("openid", openid);
        return hashMap;
    }
}
