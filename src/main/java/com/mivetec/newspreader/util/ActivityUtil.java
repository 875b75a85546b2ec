/*
 * Adds a fragment to an activity's container view through one FragmentManager transaction.
 */
package com.mivetec.newspreader.util;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 描述：Activity 相关的工具
 */
public class ActivityUtil {

    /**
     * 把碎片添加到 Activity 的 frameId 容器里
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, @IdRes int frameId) {
        // add() keeps any fragment already in the container, so calling this twice stacks two.
        // commit() runs later and throws if called after the state is saved.
        fragmentManager.beginTransaction()
                .add(frameId, fragment)
                .commit();
    }
}
