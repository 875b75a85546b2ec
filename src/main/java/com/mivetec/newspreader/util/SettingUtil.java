/*
 * Stores user and app settings in the default SharedPreferences of InitApp.AppContext through
 * typed getters and setters, one key constant per value. A single shared instance comes from
 * getInstance, though the public constructor allows others that read and write the same
 * preferences. Every setter uses apply(), which updates memory at once and writes to disk in the
 * background.
 */
package com.mivetec.newspreader.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.R;

// SharedPreferences 工具类

public class SettingUtil {

    /**
     * Fetched once in the constructor, so InitApp.AppContext must be set before the first
     * getInstance call.
     */
    private SharedPreferences setting;

    public SettingUtil() {
        setting = PreferenceManager.getDefaultSharedPreferences(InitApp.AppContext);
    }

    //静态内部类实现的单例线程安全模式
    private static final class SettingsUtilInstance {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * lazily, and JVM class initialization makes that creation happen once.
         */
        private static final SettingUtil instance = new SettingUtil();
    }
    public static SettingUtil getInstance() {
        return SettingsUtilInstance.instance;
    }

    public static final String SHARED_READ_USER_TABLE = "shared_user_table";
    public static final String SHARED_READ_REGISTRATIONID = "shared_registrationId";
    public static final String SHARED_READ_NIGHT_MODE = "shared_night_mode";
    public static final String SHARED_READ_FULL_SCREEN = "shared_read_full_screen";
    public static final String SHARED_READ_FIRST_APP = "shared_first_app";
    public static final String SHARED_READ_FIRST_SHELF = "shared_first_shelf";
    public static final String SHARED_READ_FIRST_RECORD = "shared_first_record";
    public static final String SHARED_READ_FIRST_READ = "shared_first_read";

    public String getAccountUid(){
        // The account uid lives under the key named SHARED_READ_USER_TABLE and reads as an empty
        // string when unset.
        return setting.getString(SHARED_READ_USER_TABLE,"");
    }
    public void setAccountUid(String uid){
        setting.edit().putString(SHARED_READ_USER_TABLE,uid).apply();
    }
    /**
     * Removes the key, so getAccountUid falls back to the empty string.
     */
    public void delAccountUid(){
        setting.edit().remove(SHARED_READ_USER_TABLE).apply();
    }

    public boolean isNightMode(){
        return setting.getBoolean(SHARED_READ_NIGHT_MODE,false);
    }
    public void setNightMode(boolean isNightMode){
        setting.edit().putBoolean(SHARED_READ_NIGHT_MODE,isNightMode).apply();
    }

    /**
     * Each first-use flag defaults to true until its setter stores false; no method here stores
     * true, so each flag flips only once.
     */
    public boolean isFirstInApp(){
        return setting.getBoolean(SHARED_READ_FIRST_APP,true);
    }
    public void setFirstInApp(){
        setting.edit().putBoolean(SHARED_READ_FIRST_APP,false).apply();
    }

    public boolean isFirstInShelf(){
        return setting.getBoolean(SHARED_READ_FIRST_SHELF,true);
    }
    public void setFirstInShelf(){
        setting.edit().putBoolean(SHARED_READ_FIRST_SHELF,false).apply();
    }

    public boolean isFirstInRead(){
        return setting.getBoolean(SHARED_READ_FIRST_READ,true);
    }
    public void setFirstInRead(){
        setting.edit().putBoolean(SHARED_READ_FIRST_READ,false).apply();
    }

    public boolean isFirstInRecord(){
        return setting.getBoolean(SHARED_READ_FIRST_RECORD,true);
    }
    public void setFirstInRecord(){
        setting.edit().putBoolean(SHARED_READ_FIRST_RECORD,false).apply();
    }

    public boolean isFullScreen(){
        return setting.getBoolean(SHARED_READ_FULL_SCREEN,false);
    }
    public void setFullScreen(boolean isFullScreen){
        setting.edit().putBoolean(SHARED_READ_FULL_SCREEN,isFullScreen).apply();
    }

    private static final String SHARED_SIGN_COUNT = "signCount";
    /**
     * Returns 0 when no count has been saved or after delSignCount.
     */
    public int getSignCount(){
        return setting.getInt(SHARED_SIGN_COUNT,0);
    }
    public void setSignCount(int signCount){
        setting.edit().putInt(SHARED_SIGN_COUNT,signCount).apply();
    }
    public void delSignCount(){
        setting.edit().remove(SHARED_SIGN_COUNT).apply();
    }

    public String getRegistrationId() {
        return setting.getString(SHARED_READ_REGISTRATIONID, "");
    }

    public void setRegistrationId(String registrationId) {
        setting.edit().putString(SHARED_READ_REGISTRATIONID, registrationId).apply();
    }

    private static final String SHARED_UTAB_ID = "uTabId";
    public long getUserTableId(){
        // Returns -1 when no id has been saved.
        return setting.getLong(SHARED_UTAB_ID,-1L);
    }
    public void setUserTableId(long uTabId){
        setting.edit().putLong(SHARED_UTAB_ID,uTabId).apply();
    }

    public int getColor() {
        // Reads R.color.Blue from the application context's resources, not from any stored
        // setting.
        return InitApp.AppContext.getResources().getColor(R.color.Blue);
    }

}
