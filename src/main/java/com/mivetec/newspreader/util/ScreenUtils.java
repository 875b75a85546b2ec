/*
 * Converts between dp, sp and pixels and reads screen, status-bar and navigation-bar sizes, most
 * of it from the display metrics of InitApp.AppContext, which must be set before those methods
 * run. It also dims an activity by adding a translucent black drawable to its root view's overlay,
 * and setBackgroundAlpha with 1 removes it again.
 */
package com.mivetec.newspreader.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import com.mivetec.newspreader.InitApp;

import java.lang.reflect.Method;

public class ScreenUtils {

    /**
     * applyDimension multiplies by density and the cast truncates, so 3 dp at density 2.75 gives
     * 8.25 and returns 8.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
    }

    public static int pxToDp(int px) {
        return (int) (px / getDisplayMetrics().density);
    }

    /**
     * Adds 0.5 before truncating, so it rounds: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5,
     * where dpToPx would return 4.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float pxVal) {
        return (int) (pxVal / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics());
    }

    /**
     * Divides by scaledDensity, which includes the user's font scale, and truncates toward zero.
     */
    public static int pxToSp(int px) {
        return (int) (px / getDisplayMetrics().scaledDensity);
    }

    public static int[] getAppSize() {
        return new int[]{getDisplayMetrics().widthPixels, getDisplayMetrics().heightPixels};
    }

    /**
     * Reads the window's decor view size rather than the display metrics used by getAppSize.
     */
    public static int[] getScreenSize(AppCompatActivity activity) {
        return new int[]{activity.getWindow().getDecorView().getWidth(),
                activity.getWindow().getDecorView().getHeight()};
    }

    /**
     * An instance method, so unlike the rest it needs a ScreenUtils object; it reads the default
     * display size into outSize.
     */
    public int getScreenWidth(AppCompatActivity mContext) {
        Point outSize = new Point();
        mContext.getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    public int getScreenHeight(AppCompatActivity mContext) {
        Point outSize = new Point();
        mContext.getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }

    /**
     * Looks up the framework status_bar_height dimension by name; unlike getNavigationBarHeight,
     * it does not check that an id was found before reading it.
     */
    public static int getStatusBarHeight() {
        Resources resources = InitApp.AppContext.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    @SuppressLint("RestrictedApi")
    public static void setBackgroundAlpha(Context context, float bgAlpha) {
        // Exactly 1 clears every drawable on the root overlay; any other value adds another layer,
        // so repeated calls stack their dims.
        if (bgAlpha == 1) {
            clearDim((Activity) context);
        } else {
            applyDim((Activity) context, bgAlpha);
        }
    }

    @SuppressLint("NewApi")
    private static void applyDim(@NonNull Activity parent, float dimAmount) {
        // ViewGroupOverlay needs API 18, so on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ViewGroup parentView = (ViewGroup) parent.getWindow().getDecorView().getRootView();
            Drawable dim = new ColorDrawable(Color.BLACK);
            dim.setBounds(0, 0, parentView.getWidth(), parentView.getHeight());
            // Maps 0..1 to alpha 0..255; 0.5 gives 127.5, which the cast truncates to 127.
            dim.setAlpha((int) (255 * dimAmount));
            ViewGroupOverlay overlay = parentView.getOverlay();
            overlay.add(dim);
        }
    }

    @SuppressLint("NewApi")
    private static void clearDim(@NonNull Activity parent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ViewGroup parentView = (ViewGroup) parent.getWindow().getDecorView().getRootView();
            ViewGroupOverlay overlay = parentView.getOverlay();
            overlay.clear();
        }
    }

    public static int getNavigationBarHeight() {
        Resources resources = InitApp.AppContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        // Returns 0 when the dimension is missing or hasNavigationBar reports no bar.
        if (resourceId > 0 && hasNavigationBar()) {
            //获取NavigationBar的高度
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 检查设备是否存在NavigationBar
     */
    private static boolean hasNavigationBar() {
        Resources resources = InitApp.AppContext.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigtionBar = false;
        if (id > 0) {
            hasNavigtionBar = resources.getBoolean(id);
        }
        // The qemu.hw.mainkeys system property, read through reflection, overrides the resource:
        // "1" means no bar and "0" means a bar, while any other value or a reflection failure
        // keeps the resource value.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigtionBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigtionBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigtionBar;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return InitApp.AppContext.getResources().getDisplayMetrics();
    }

}
