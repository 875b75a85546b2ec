package com.mivetec.newspreader.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mivetec.newspreader.InitApp;
import com.mivetec.newspreader.widget.page.PageMode;
import com.mivetec.newspreader.widget.page.PageStyle;

/**
 * Reader settings kept in the app's default SharedPreferences. Night mode and full screen use
 * SettingUtil's keys, so SettingUtil.isNightMode()/isFullScreen() read the same values.
 */
public class ReadSettingManager {

    private static final String SHARED_READ_BRIGHTNESS = "shared_read_brightness";
    private static final String SHARED_READ_IS_BRIGHTNESS_AUTO = "shared_read_is_brightness_auto";
    private static final String SHARED_READ_TEXT_SIZE = "shared_read_text_size";
    private static final String SHARED_READ_IS_TEXT_DEFAULT = "shared_read_text_default";
    private static final String SHARED_READ_PAGE_MODE = "shared_read_mode";
    private static final String SHARED_READ_BG = "shared_read_bg";

    private static volatile ReadSettingManager sInstance;

    private final SharedPreferences setting;

    private ReadSettingManager() {
        setting = PreferenceManager.getDefaultSharedPreferences(InitApp.AppContext);
    }

    public static ReadSettingManager getInstance() {
        if (sInstance == null) {
            synchronized (ReadSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadSettingManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Text size in pixels, 0 when none was chosen: the loader then uses its default size.
     */
    public int getTextSize() {
        return setting.getInt(SHARED_READ_TEXT_SIZE, 0);
    }

    public void setTextSize(int textSize) {
        setting.edit().putInt(SHARED_READ_TEXT_SIZE, textSize).apply();
    }

    public boolean isDefaultTextSize() {
        return setting.getBoolean(SHARED_READ_IS_TEXT_DEFAULT, true);
    }

    public void setDefaultTextSize(boolean isDefault) {
        setting.edit().putBoolean(SHARED_READ_IS_TEXT_DEFAULT, isDefault).apply();
    }

    /**
     * Window brightness 0..255 for the reader.
     */
    public int getBrightness() {
        return setting.getInt(SHARED_READ_BRIGHTNESS, 100);
    }

    public void setBrightness(int brightness) {
        setting.edit().putInt(SHARED_READ_BRIGHTNESS, brightness).apply();
    }

    public boolean isBrightnessAuto() {
        return setting.getBoolean(SHARED_READ_IS_BRIGHTNESS_AUTO, false);
    }

    public void setAutoBrightness(boolean isAuto) {
        setting.edit().putBoolean(SHARED_READ_IS_BRIGHTNESS_AUTO, isAuto).apply();
    }

    public PageMode getPageMode() {
        int mode = setting.getInt(SHARED_READ_PAGE_MODE, PageMode.COVER.ordinal());
        return mode >= 0 && mode < PageMode.values().length ? PageMode.values()[mode] : PageMode.COVER;
    }

    public void setPageMode(PageMode mode) {
        setting.edit().putInt(SHARED_READ_PAGE_MODE, mode.ordinal()).apply();
    }

    public PageStyle getPageStyle() {
        int style = setting.getInt(SHARED_READ_BG, PageStyle.BG_0.ordinal());
        return style >= 0 && style < PageStyle.NIGHT.ordinal() ? PageStyle.values()[style] : PageStyle.BG_0;
    }

    public void setPageStyle(PageStyle style) {
        setting.edit().putInt(SHARED_READ_BG, style.ordinal()).apply();
    }

    public boolean isNightMode() {
        return SettingUtil.getInstance().isNightMode();
    }

    public void setNightMode(boolean isNight) {
        SettingUtil.getInstance().setNightMode(isNight);
    }

    public boolean isFullScreen() {
        return SettingUtil.getInstance().isFullScreen();
    }
}
