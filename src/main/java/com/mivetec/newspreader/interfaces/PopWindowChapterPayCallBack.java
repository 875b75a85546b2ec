/*
 * Callback for a pay choice, reporting the two flags canPay and isFreePay.
 */
package com.mivetec.newspreader.interfaces;

/**
 *
 * 描述：购买时候回调
 */

public interface PopWindowChapterPayCallBack {
    void doPay(boolean canPay, boolean isFreePay);
}
