/*
 * Holds the reward ranking reply as the server sends it, with rank and totals kept as text. Only
 * myrank and myreward have setters; the ranking rows are read-only.
 */
package com.mivetec.newspreader.bean.detail;

import java.util.List;

/**
 * Reply of "rewardList": the user's own rank and reward total, and one page of the ranking.
 */
public class RewardsListBean {

    private String myrank;
    private String myreward;
    private List<RewardListBean> rewardList;

    public String getMyrank() {
        return myrank;
    }

    public void setMyrank(String myrank) {
        this.myrank = myrank;
    }

    public String getMyreward() {
        return myreward;
    }

    public void setMyreward(String myreward) {
        this.myreward = myreward;
    }

    public List<RewardListBean> getRewardList() {
        return rewardList;
    }

    /**
     * One ranking row: the rewarder's nickname, coin amount and icon URL.
     */
    public static class RewardListBean {

        private String nickname;
        private String reward_coin;
        private String usericon;

        public String getNickname() {
            return nickname;
        }

        public String getReward_coin() {
            return reward_coin;
        }

        public String getUsericon() {
            return usericon;
        }
    }
}
