package com.mivetec.newspreader.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on the first call and kept for this install; it needs no permission.
 */
public class IDUtil {

    private static final String PREFS = "device_id";
    private static final String KEY_UUID = "uuid";

    public static synchronized String getDeviceUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
