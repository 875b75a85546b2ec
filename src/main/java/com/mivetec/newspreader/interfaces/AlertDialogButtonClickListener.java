/*
 * Callback run when an alert dialog's positive button is pressed.
 */
package com.mivetec.newspreader.interfaces;

/**
 *
 * 描述： 警告对话框时间回调接口
 */

public interface AlertDialogButtonClickListener {
    void onPositive();
}
