/*
 * Holds one account history entry as a single flat object whose field groups cover chapter
 * spending, product purchases, recharge, rewards and awards. Each field is independent with its
 * own getter and setter, and nothing here links detailType to which group is filled, so fields of
 * unused groups simply stay null, or 0 for the one int. Getters return stored values unchanged.
 */
package com.mivetec.newspreader.bean.mine;

public class AccountBean {

    /**
     * Plain String, not checked against which field groups are set.
     */
    private String detailType;
    private String image;

    private String book_id;
    private String book_name;
    /**
     * Separate from chapter_id below: getChapterid and getChapter_id read two distinct fields, so
     * setting one leaves the other unchanged.
     */
    private String chapterid;
    private String chapter_title;
    /**
     * The only int in the class, so it reads as 0 when unset; ChaptersBean.IndexListBean keeps
     * chapter_index as a String.
     */
    private int chapter_index;
    /**
     * Coin amounts here and in the product, reward and award groups are Strings, so totals require
     * parsing each value and handling null for unfilled groups.
     */
    private String chapter_coin;
    private String chapter_id;
    /**
     * Every time field is text with no format enforced, so comparing two of them compares strings,
     * not moments in time.
     */
    private String consum_time;

    /**
     * Matches ProductsBean's four product fields by name and type, plus product_time.
     */
    private String product_id;
    private String product_money;
    private String product_detail;
    private String product_time;
    private String product_coin;

    /**
     * The recharge group has only this one field.
     */
    private String recharge_time;

    /**
     * Reward group: type, detail, time and coin, all Strings.
     */
    private String reward_type;
    private String reward_detail;
    private String reward_time;
    private String reward_coin;

    /**
     * The award group mirrors the reward group but has a reason field instead of a type.
     */
    private String award_coin;
    private String award_detail;
    private String award_time;
    private String award_reason;

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getChapterid() {
        return chapterid;
    }

    public void setChapterid(String chapterid) {
        this.chapterid = chapterid;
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

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getConsum_time() {
        return consum_time;
    }

    public void setConsum_time(String consum_time) {
        this.consum_time = consum_time;
    }

    public String getChapter_coin() {
        return chapter_coin;
    }

    public void setChapter_coin(String chapter_coin) {
        this.chapter_coin = chapter_coin;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }


    public String getAward_reason() {
        return award_reason;
    }

    public void setAward_reason(String award_reason) {
        this.award_reason = award_reason;
    }

    public String getAward_detail() {
        return award_detail;
    }

    public void setAward_detail(String award_detail) {
        this.award_detail = award_detail;
    }

    public String getAward_time() {
        return award_time;
    }

    public void setAward_time(String award_time) {
        this.award_time = award_time;
    }

    public String getAward_coin() {
        return award_coin;
    }

    public void setAward_coin(String award_coin) {
        this.award_coin = award_coin;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_money() {
        return product_money;
    }

    public void setProduct_money(String product_money) {
        this.product_money = product_money;
    }

    public String getProduct_detail() {
        return product_detail;
    }

    public void setProduct_detail(String product_detail) {
        this.product_detail = product_detail;
    }

    public String getProduct_time() {
        return product_time;
    }

    public void setProduct_time(String product_time) {
        this.product_time = product_time;
    }

    public String getProduct_coin() {
        return product_coin;
    }

    public void setProduct_coin(String product_coin) {
        this.product_coin = product_coin;
    }

    public String getRecharge_time() {
        return recharge_time;
    }

    public void setRecharge_time(String recharge_time) {
        this.recharge_time = recharge_time;
    }

    public String getReward_type() {
        return reward_type;
    }

    public void setReward_type(String reward_type) {
        this.reward_type = reward_type;
    }

    public String getReward_detail() {
        return reward_detail;
    }

    public void setReward_detail(String reward_detail) {
        this.reward_detail = reward_detail;
    }

    public String getReward_time() {
        return reward_time;
    }

    public void setReward_time(String reward_time) {
        this.reward_time = reward_time;
    }

    public String getReward_coin() {
        return reward_coin;
    }

    public void setReward_coin(String reward_coin) {
        this.reward_coin = reward_coin;
    }
}
