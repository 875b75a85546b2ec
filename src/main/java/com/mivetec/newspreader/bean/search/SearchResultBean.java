/*
 * Models one search result row, which can carry a section heading with a style and three optional
 * book lists, a single book's fields, or both, since all live in one flat class. getCollBookBean
 * turns the single-book fields into a CollBookBean on first use and caches it, while
 * createCollBookBean builds a fresh one on every call. The nested ResultListBean holds the same
 * fifteen book fields for list entries but offers no such conversion. The TYPE_ constants are
 * declared here without being read by this class; resultType and category_style are ints set from
 * outside.
 */
package com.mivetec.newspreader.bean.search;

import com.mivetec.newspreader.database.entity.CollBookBean;

import java.util.List;

public class SearchResultBean {

    /**
     * The constants split into 50 and 51 versus 1, 2 and 3, so the two groups never share a value;
     * a new constant should avoid all five.
     */
    public static final int TYPE_NULL = 50;
    public static final int TYPE_TITLE = 51;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_HORIZONTAL = 2;
    public static final int TYPE_LIST = 3;

    private String category_title; // 标题
    private String list_title;  // bottom 标题
    /**
     * Defaults to 0, which equals none of the TYPE_ constants, until set.
     */
    private int category_style;
    private String category_id;

    /**
     * Also 0 until setResultType runs, matching no TYPE_ constant.
     */
    private int resultType;

    /**
     * Each list is null until set and is stored and returned by reference, not copied.
     */
    private List<ResultListBean> recommendList;
    private List<ResultListBean> resultList;
    /**
     * The field and its accessors keep the spelling categorybookLis, so renaming one without the
     * others changes the bean property name.
     */
    private List<ResultListBean> categorybookLis;

    /**
     * Single-book fields, identical in name and type to ResultListBean and
     * ChaptersBean.BookdetailBean; only eight of them feed createCollBookBean.
     */
    private String book_id;
    private String book_icon;
    private String book_name;
    private String book_des;
    private String book_author;
    private String book_Categorytitle;
    private String tstype;
    private String book_tag;
    private int has_new;
    private int chapter_num;
    private int chapter_id;
    private int isbookstore;
    private int isread; // 是否已阅读
    private String rewardtimes;
    private String book_score;

    /**
     * Cache for getCollBookBean; null until its first call and never cleared, since no setter here
     * resets it.
     */
    private CollBookBean mCollBookBean;

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public String getList_title() {
        return list_title;
    }

    public void setList_title(String list_title) {
        this.list_title = list_title;
    }

    public int getCategory_style() {
        return category_style;
    }

    public void setCategory_style(int category_style) {
        this.category_style = category_style;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public List<ResultListBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<ResultListBean> recommendList) {
        this.recommendList = recommendList;
    }

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListBean> resultList) {
        this.resultList = resultList;
    }

    public List<ResultListBean> getCategorybookLis() {
        return categorybookLis;
    }

    public void setCategorybookLis(List<ResultListBean> categorybookLis) {
        this.categorybookLis = categorybookLis;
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
     * Builds the CollBookBean on the first call and returns that same instance afterwards, so book
     * fields changed after the first call are not reflected; call createCollBookBean for an
     * up-to-date copy.
     */
    public CollBookBean getCollBookBean() {
        if (mCollBookBean == null) {
            this.mCollBookBean = createCollBookBean();
        }
        return mCollBookBean;
    }

    /**
     * Creates a new CollBookBean from the current book fields on each call without touching the
     * cache. Only id, name, author, description, icon, has_new, chapter_num and tag are copied;
     * book_Categorytitle, tstype, chapter_id, isbookstore, isread, rewardtimes and book_score are
     * not.
     */
    public CollBookBean createCollBookBean() {
        CollBookBean collBookBean = new CollBookBean();
        // Null book fields are passed to the setters as null; no defaults are substituted here.
        collBookBean.set_id(getBook_id());
        collBookBean.setTitle(getBook_name());
        collBookBean.setAuthor(getBook_author());
        collBookBean.setShortIntro(getBook_des());
        collBookBean.setCover(getBook_icon());
        // has_new becomes text: 1 gives "1", and an unset field gives "0".
        collBookBean.setUpdated(String.valueOf(getHas_new()));
        // chapter_num fills both the count and the last-chapter value; for 120 chapters,
        // chaptersCount is 120 and lastChapter is "120".
        collBookBean.setChaptersCount(getChapter_num());
        collBookBean.setLastChapter(String.valueOf(getChapter_num()));
        collBookBean.setTag(getBook_tag());

        return collBookBean;
    }
    /**
     * Same fifteen fields as the outer single-book fields, but with no conversion method, so
     * turning an entry into a CollBookBean needs separate mapping code.
     */
    public static class ResultListBean {

        private String book_id;
        private String book_icon;
        private String book_name;
        private String book_des;
        private String book_author;
        private String book_Categorytitle;
        private String tstype;
        private String book_tag;
        private int has_new;
        private int chapter_num;
        /**
         * An int like the outer chapter_id, unlike the String chapter_id of
         * ChaptersBean.IndexListBean.
         */
        private int chapter_id;
        private int isbookstore;
        private int isread;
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
}
