package com.mivetec.newspreader.bean.detail;

/**
 * Reply of "reward": coin is the user's balance after the reward.
 */
public class RewardBean {

    private String coin;

    public String getCoin() {
        return coin;
    }
}
