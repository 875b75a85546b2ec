/*
 * Flattens book detail content into one row type for a list, where categoryType says which kind of
 * row an instance is and which of its fields matter. A row gets its type through the constructor
 * and is then filled through setters from the detail, chapter, reward or recommendation groups.
 * Fields of the other groups stay null or 0 unless set. The TYPE_ constants fall in bands: 1 to 4
 * for content rows, 50 and 51 for the empty and bottom rows, 61 to 63 for section titles, and 71
 * and 72 for buttons.
 */
package com.mivetec.newspreader.bean.detail;

import java.util.List;

/**
 * Every TYPE_ value is a distinct int, so a switch on getCategoryType can separate each row kind.
 * Nothing checks that the stored type is one of these constants.
 */
public class BookDetailListBean {

    /**
     * 详情
     */
    public static final int TYPE_DETAIL = 1;
    /**
     * 书籍目录
     */
    public static final int TYPE_LIST_CHAPTER = 2;
    /**
     * 打赏
     */
    public static final int TYPE_LIST_REWARD = 3;
    /**
     * 其他推荐
     */
    public static final int TYPE_LIST_RECOMMEND = 4;

    /**
     * 空
     */
    public static final int TYPE_NULL = 50;
    /**
     * 底部
     */
    public static final int TYPE_FOOTER = 51;
    /**
     * 目录标题
     */
    public static final int TYPE_HEAD_CHAPTER = 61;
    /**
     * 打赏标题
     */
    public static final int TYPE_HEAD_REWARD = 62;
    /**
     * 推荐标题
     */
    public static final int TYPE_HEAD_RECOMMEND = 63;

    /**
     * 查看目录按钮
     */
    public static final int TYPE_BUTTON_CHAPTER = 71;
    /**
     * 查看更多推荐按钮
     */
    public static final int TYPE_BUTTON_RECOMMEND = 72;
    /**
     * 不同的类型
     */
    private int categoryType;
    /**
     * 书籍详情
     */
    private BookDetailBean.BookdetailBean bookdetail;
    /**
     * 最后一个章节
     */
    private BookDetailBean.ChapterDetailBean.LastChapterBean lastChapter;
    /**
     * 为空文本
     */
    private String nullItemMsg;
    /**
     * 头部显示文本
     */
    private String headTitle;
    /**
     * 推荐的图书
     */
    private List<BookDetailBean.RecommendListBean> recommend_List;

    /**
     * Stores the reference it is given, not a copy, so later edits to that BookdetailBean show
     * through this row.
     */
    public BookDetailBean.BookdetailBean getBookdetail() {
        return bookdetail;
    }

    public void setBookdetail(BookDetailBean.BookdetailBean bookdetail) {
        this.bookdetail = bookdetail;
    }

    // 通过构造方法设置类型
    public BookDetailListBean(int categoryType) {
        // This is the only constructor, so every row has a type from the moment it is created;
        // setCategoryType can still change it later.
        setCategoryType(categoryType);
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public BookDetailBean.ChapterDetailBean.LastChapterBean getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(BookDetailBean.ChapterDetailBean.LastChapterBean lastChapter) {
        this.lastChapter = lastChapter;
    }

    //章节目录
    private String chapter_id;
    /**
     * Together with chapter_id just above, this group repeats ChapterListBean's fields, so a
     * chapter row is filled by copying each value one by one. chapter_id stays a String, as it is
     * there.
     */
    private String chapter_title;
    private String chapter_index;
    private String ispayChapter;
    private int hassee;
    private String chapter_coin;
    private int nextchapter_id;
    private int beforechapter_id;

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public String getChapter_index() {
        return chapter_index;
    }

    public void setChapter_index(String chapter_index) {
        this.chapter_index = chapter_index;
    }

    public String getIspayChapter() {
        return ispayChapter;
    }

    public void setIspayChapter(String ispayChapter) {
        this.ispayChapter = ispayChapter;
    }

    public int getHassee() {
        return hassee;
    }

    public void setHassee(int hassee) {
        this.hassee = hassee;
    }

    public String getChapter_coin() {
        return chapter_coin;
    }

    public void setChapter_coin(String chapter_coin) {
        this.chapter_coin = chapter_coin;
    }

    public int getNextchapter_id() {
        return nextchapter_id;
    }

    public void setNextchapter_id(int nextchapter_id) {
        this.nextchapter_id = nextchapter_id;
    }

    public int getBeforechapter_id() {
        return beforechapter_id;
    }

    public void setBeforechapter_id(int beforechapter_id) {
        this.beforechapter_id = beforechapter_id;
    }

    //打赏
    private String usericon;
    /**
     * Together with usericon just above, this group mirrors RewardDetailBean's fields, and all of
     * them are Strings.
     */
    private String nickname;
    private String reward_time;
    private String reward_type;
    private String reward_detail;
    private String reward_coin;

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReward_time() {
        return reward_time;
    }

    public void setReward_time(String reward_time) {
        this.reward_time = reward_time;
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

    public String getReward_coin() {
        return reward_coin;
    }

    public void setReward_coin(String reward_coin) {
        this.reward_coin = reward_coin;
    }

    //推荐
    private int book_id;
    /**
     * book_id, declared just above, is an int here but a String in
     * BookDetailBean.RecommendListBean, so a value copied across must be parsed, for example
     * "1024" to 1024. An unset id reads 0 rather than null.
     */
    private String book_icon;
    private String book_name;
    private String book_des;
    private String book_author;
    private String book_Categorytitle;
    private String book_tag;

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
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

    public String getBook_tag() {
        return book_tag;
    }

    public void setBook_tag(String book_tag) {
        this.book_tag = book_tag;
    }

    /**
     * Unlike the single-valued recommendation fields, this holds a whole list reference, so one
     * row can carry several recommended books. The list is stored and returned as it is.
     */
    public List<BookDetailBean.RecommendListBean> getRecommend_List() {
        return recommend_List;
    }

    public void setRecommend_List(List<BookDetailBean.RecommendListBean> recommend_List) {
        this.recommend_List = recommend_List;
    }

    /**
     * nullItemMsg and headTitle have no default and read null until they are set.
     */
    public String getNullItemMsg() {
        return nullItemMsg;
    }

    public void setNullItemMsg(String nullItemMsg) {
        this.nullItemMsg = nullItemMsg;
    }
}
