/*
 * Holds one book's listing fields plus a selection flag, and turns them into a CollBookBean.
 * getCollBookBean builds that CollBookBean on its first call and keeps it in mCollBookBean, so
 * later calls return the same object. createCollBookBean, by contrast, builds a new one on every
 * call. Because of that cache, setters called after the first getCollBookBean do not change the
 * object it returns.
 */
package com.mivetec.newspreader.bean;

import com.mivetec.newspreader.database.entity.CollBookBean;

public class BaseBookDetailBean {

    //是否被选中
    private boolean checked;
    private String book_id;
    private String book_icon;
    private String book_name;
    private String book_zishu;
    private String book_des;
    private String book_author;
    private String book_Categorytitle;
    private String tstype;
    private String book_tag;
    /**
     * has_new and chapter_num are ints, and createCollBookBean turns them into strings with
     * String.valueOf, so those strings are never null; for example, has_new 0 becomes "0".
     */
    private int has_new;
    private int chapter_num;
    private int chapter_id;
    private String chapter_index;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBook_icon() {
        return book_icon;
    }

    public void setBook_icon(String book_icon) {
        this.book_icon = book_icon;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_zishu() {
        return book_zishu;
    }

    public void setBook_zishu(String book_zishu) {
        this.book_zishu = book_zishu;
    }

    public String getBook_des() {
        return book_des;
    }

    public void setBook_des(String book_des) {
        this.book_des = book_des;
    }

    public String getBook_author() {
        return book_author;
    }

    public void setBook_author(String book_author) {
        this.book_author = book_author;
    }

    public String getBook_Categorytitle() {
        return book_Categorytitle;
    }

    public void setBook_Categorytitle(String book_Categorytitle) {
        this.book_Categorytitle = book_Categorytitle;
    }

    public String getTstype() {
        return tstype;
    }

    public void setTstype(String tstype) {
        this.tstype = tstype;
    }

    public String getBook_tag() {
        return book_tag;
    }

    public void setBook_tag(String book_tag) {
        this.book_tag = book_tag;
    }

    public int getHas_new() {
        return has_new;
    }

    public void setHas_new(int has_new) {
        this.has_new = has_new;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getIsbookstore() {
        return isbookstore;
    }

    public void setIsbookstore(int isbookstore) {
        this.isbookstore = isbookstore;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getRewardtimes() {
        return rewardtimes;
    }

    public void setRewardtimes(String rewardtimes) {
        this.rewardtimes = rewardtimes;
    }

    public String getBook_score() {
        return book_score;
    }

    public void setBook_score(String book_score) {
        this.book_score = book_score;
    }

    /**
     * These four fields are declared after their accessors, which has no effect in Java, and
     * createCollBookBean copies none of them.
     */
    private int isbookstore;
    private int isread;
    private String rewardtimes;
    private String book_score;

    public String getChapter_index() {
        return chapter_index;
    }

    public void setChapter_index(String chapter_index) {
        this.chapter_index = chapter_index;
    }

    /**
     * A null cache triggers createCollBookBean; otherwise the stored instance is returned
     * unchanged, even if fields were set since it was built.
     */
    public CollBookBean getCollBookBean() {
        if (mCollBookBean==null){
            mCollBookBean=createCollBookBean();
        }
        return mCollBookBean;
    }

    /**
     * Cache for getCollBookBean; it stays null until the first call, and no setter here ever
     * resets it.
     */
    private CollBookBean mCollBookBean;
    /**
     * Feeds eight getters into nine CollBookBean setters, because chapter_num fills both
     * chaptersCount and lastChapter. With chapter_num 120 and has_new 1, chaptersCount is 120,
     * lastChapter is "120" and updated is "1". String fields are passed as they are, including
     * null. checked, chapter_index, chapter_id, book_zishu, book_Categorytitle, tstype,
     * isbookstore, isread, rewardtimes and book_score are left out.
     */
    public CollBookBean createCollBookBean() {

        CollBookBean bean = new CollBookBean();
        bean.set_id(this.getBook_id());
        bean.setTitle(this.getBook_name());
        bean.setAuthor(this.getBook_author());
        bean.setShortIntro(this.getBook_des());
        bean.setCover(this.getBook_icon());
        bean.setUpdated(String.valueOf(this.getHas_new()));
        bean.setChaptersCount(this.getChapter_num());
        bean.setLastChapter(String.valueOf(this.getChapter_num()));
        bean.setTag(this.getBook_tag());
        return bean;
    }
}
