/*
 * Holds one chapter as returned for reading: its id, neighbouring chapter ids, title, index and
 * body text, plus payment figures. Every field is stored and returned unchanged, with no checks.
 */
package com.mivetec.newspreader.bean.read;

public class ReadContentBean {
    private String chapter_id;
    /**
     * Neighbour ids are Strings here but ints in ChaptersBean.IndexListBean, so moving ids between
     * the two needs a conversion.
     */
    private String nextchapter_id;
    private String beforechapter_id;
    private String chapter_content;
    /**
     * A String while need_pay and user_score are longs, so comparing the price with the balance
     * needs parsing it first.
     */
    private String chapter_coin; // 章节阅读价格
    private String chapter_title;
    private int chapter_index;
    /**
     * An int here but a String in ChaptersBean.IndexListBean.
     */
    private int ispayChapter;
    /**
     * Longs default to 0, so an unset need_pay or user_score reads as zero rather than missing.
     */
    private long need_pay;
    private long user_score; // 用户余额

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getNextchapter_id() {
        return nextchapter_id;
    }

    public void setNextchapter_id(String nextchapter_id) {
        this.nextchapter_id = nextchapter_id;
    }

    public String getBeforechapter_id() {
        return beforechapter_id;
    }

    public void setBeforechapter_id(String beforechapter_id) {
        this.beforechapter_id = beforechapter_id;
    }

    public String getChapter_content() {
        return chapter_content;
    }

    public void setChapter_content(String chapter_content) {
        this.chapter_content = chapter_content;
    }

    public String getChapter_coin() {
        return chapter_coin;
    }

    public void setChapter_coin(String chapter_coin) {
        this.chapter_coin = chapter_coin;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public int getChapter_index() {
        return chapter_index;
    }

    public void setChapter_index(int chapter_index) {
        this.chapter_index = chapter_index;
    }

    public int getIspayChapter() {
        return ispayChapter;
    }

    public void setIspayChapter(int ispayChapter) {
        this.ispayChapter = ispayChapter;
    }

    public long getNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(long need_pay) {
        this.need_pay = need_pay;
    }

    public long getUser_score() {
        return user_score;
    }

    public void setUser_score(long user_score) {
        this.user_score = user_score;
    }
}
