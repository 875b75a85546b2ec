/*
 * Callback for a reward popup: submit with an amount of money, or recharge.
 */
package com.mivetec.newspreader.interfaces;

public interface PopwindowRewardClickListener {
    void onSubmit(int money);

    void onRecharge();
}
