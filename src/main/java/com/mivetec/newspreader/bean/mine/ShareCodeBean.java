/*
 * Holds a single int, awardcoin, which reads as 0 until setAwardcoin is called.
 */
package com.mivetec.newspreader.bean.mine;

public class ShareCodeBean {
    private int awardcoin;

    public int getAwardcoin() {
        return awardcoin;
    }

    public void setAwardcoin(int awardcoin) {
        this.awardcoin = awardcoin;
    }
}
