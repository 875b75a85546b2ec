package com.mivetec.newspreader.bean.mine;

/**
 * Sign-in state: the count, the signed days of this month joined by ",", and the coin score.
 */
public class SignBean {

    private int check_times;
    private String check_date;
    private String score;

    public int getCheck_times() {
        return check_times;
    }

    public String getCheck_date() {
        return check_date;
    }

    public String getScore() {
        return score;
    }
}
