/*
 * Builds the common query parameters that signed requests start from: platform, app version,
 * current timestamp and, when a uid is stored, the user id. The other map builders take a fresh
 * map from here, add their own fields and only then compute the signature, so the signature is
 * computed over every key in the map.
 */
package com.mivetec.newspreader.api;

import android.text.TextUtils;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.util.ApplicationUtil;
import com.mivetec.newspreader.util.SettingUtil;
import com.mivetec.newspreader.util.TimeTools;

import java.util.HashMap;

public class BaseApiMap {
    private static final String APP_PLATFORM = "android";

    /**
     * Returns an unsigned map. The caller must add its fields and put the signature last, because
     * keys added after the signature call are not in the map it was computed from.
     */
    public static HashMap<String,String> getBaseApiMap() {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("appcat", APP_PLATFORM);
        hashMap.put("appver", String.valueOf(ApplicationUtil.getAppVersion(InitApp.AppContext)));
        hashMap.put("timestamp", String.valueOf(TimeTools.timestamp()));
        String uid = SettingUtil.getInstance().getAccountUid();
        // When the stored uid is null or empty, the key is left out entirely rather than sent
        // blank.
        if (!TextUtils.isEmpty(uid))
            hashMap.put("uid", uid);
        return hashMap;
    }

    /**
     * 不包含参数的 base api map
     */
    public static HashMap<String,String> getNoparamApiMap() {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("appcat", APP_PLATFORM);
        hashMap.put("appver", String.valueOf(ApplicationUtil.getAppVersion(InitApp.AppContext)));
        hashMap.put("timestamp", String.valueOf(TimeTools.timestamp()));
        String uid = SettingUtil.getInstance().getAccountUid();
        if (!TextUtils.isEmpty(uid))
            hashMap.put("uid", uid);
        // Signs the map as it stands, so this variant fits endpoints needing no extra fields;
        // anything put afterward would be outside the signature input.
        hashMap.put("signature", ApplicationUtil.generalSignature(hashMap));
        return hashMap;
    }

    /**
     * 登录base map
     */
    public static HashMap<String,String> getBaseLoginApiMap() {
        // Unlike getBaseApiMap, this never includes uid and is unsigned; login builders add their
        // fields before signing.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("appcat", APP_PLATFORM);
        hashMap.put("appver", String.valueOf(ApplicationUtil.getAppVersion(InitApp.AppContext)));
        hashMap.put("timestamp", String.valueOf(TimeTools.timestamp()));
        return hashMap;
    }

}
