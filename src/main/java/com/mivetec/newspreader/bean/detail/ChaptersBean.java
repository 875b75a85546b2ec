/*
 * Holds one book's detail record together with its chapter list, split into two nested data
 * classes with one getter and one setter per field. No value is computed, checked or converted:
 * each getter returns what its setter last stored, so unset Strings and the list read as null and
 * unset ints read as 0. Callers reach book data through getBookdetail and chapter entries through
 * getIndexList, and must handle either being null.
 */
package com.mivetec.newspreader.bean.detail;

import java.util.List;

public class ChaptersBean {

    /**
     * Null until setBookdetail runs, so reading a book field through getBookdetail without a check
     * can throw NullPointerException.
     */
    private BookdetailBean bookdetail;
    /**
     * The setter stores the given list itself, not a copy, so later changes made by the caller
     * show through getIndexList, and the reverse.
     */
    private List<IndexListBean> indexList;

    public BookdetailBean getBookdetail() {
        return bookdetail;
    }

    public void setBookdetail(BookdetailBean bookdetail) {
        this.bookdetail = bookdetail;
    }

    public List<IndexListBean> getIndexList() {
        return indexList;
    }

    public void setIndexList(List<IndexListBean> indexList) {
        this.indexList = indexList;
    }

    /**
     * Declares the same fifteen fields, with the same names and types, as
     * SearchResultBean.ResultListBean and the single-book fields of SearchResultBean, so adding or
     * retyping a field here leaves those classes out of step unless they change too.
     */
    public static class BookdetailBean {

        private String book_id;
        private String book_icon;
        private String book_name;
        private String book_des;
        private String book_author;
        private String book_Categorytitle;
        private String tstype;
        private String book_tag;
        /**
         * Stored as an int, so a missing value reads as 0 and cannot be told apart from an
         * explicit 0.
         */
        private int has_new;
        private int chapter_num;
        /**
         * An int here, while IndexListBean.chapter_id is a String, so matching a book's chapter
         * against list entries needs a conversion such as String.valueOf.
         */
        private int chapter_id;
        private int isbookstore;
        private int isread; // 是否已阅读
        /**
         * Kept as text, like book_score, so any arithmetic or numeric ordering on them needs
         * parsing first.
         */
        private String rewardtimes;
        private String book_score;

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
    }

    /**
     * One chapter list entry whose ids mix types: chapter_id is a String while nextchapter_id and
     * beforechapter_id are ints.
     */
    public static class IndexListBean {

        private String chapter_id;
        private String chapter_title;
        private String chapter_index;
        /**
         * A String flag, unlike the int ispayChapter in ReadContentBean, so tests on it must
         * compare text with equals rather than numbers.
         */
        private String ispayChapter;
        private int hassee;
        /**
         * Held as text; parse it before comparing with numeric amounts.
         */
        private String chapter_coin;
        /**
         * Both neighbour ids are ints defaulting to 0, so an unset neighbour cannot be told apart
         * from an id of 0.
         */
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
    }
}
