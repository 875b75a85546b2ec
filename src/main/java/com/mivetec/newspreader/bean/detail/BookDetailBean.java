/*
 * Models a book detail as four parts: the book itself, its chapter information, a list of reward
 * entries and a list of recommended books. Each part is a static nested bean with plain getters
 * and setters. Only BookdetailBean adds behaviour, turning itself into a cached CollBookBean the
 * same way BaseBookDetailBean does. ChapterDetailBean splits further into the latest chapter and a
 * chapter list whose entries have nearly the same shape. Nothing here creates or fills the parts,
 * so any part or list reads null until its setter runs.
 */
package com.mivetec.newspreader.bean.detail;

import com.mivetec.newspreader.database.entity.CollBookBean;

import java.io.Serializable;
import java.util.List;

public class BookDetailBean {

    /**
     * The four parts are independent of each other. Getters return the stored references directly,
     * so a change made through a returned list is seen by every later caller.
     */
    private BookdetailBean bookdetail;
    private ChapterDetailBean chapterDetail;
    /**
     * This list shares its name with the String field reward_detail inside RewardDetailBean; the
     * two hold unrelated values.
     */
    private List<RewardDetailBean> reward_detail;
    /**
     * The capital L is part of the field and accessor names, so getRecommend_List and
     * setRecommend_List keep it as written.
     */
    private List<RecommendListBean> recommend_List;

    public BookdetailBean getBookdetail() {
        return bookdetail;
    }

    public void setBookdetail(BookdetailBean bookdetail) {
        this.bookdetail = bookdetail;
    }

    public ChapterDetailBean getChapterDetail() {
        return chapterDetail;
    }

    public void setChapterDetail(ChapterDetailBean chapterDetail) {
        this.chapterDetail = chapterDetail;
    }

    public List<RewardDetailBean> getReward_detail() {
        return reward_detail;
    }

    public void setReward_detail(List<RewardDetailBean> reward_detail) {
        this.reward_detail = reward_detail;
    }

    public List<RecommendListBean> getRecommend_List() {
        return recommend_List;
    }

    public void setRecommend_List(List<RecommendListBean> recommend_List) {
        this.recommend_List = recommend_List;
    }

    /**
     * The only Serializable type among these beans; the outer bean and the other nested beans do
     * not implement it. It declares no serialVersionUID, so the JVM computes one from the class
     * shape, and any field change alters that value.
     */
    public static class BookdetailBean implements Serializable {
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
         * has_new, chapter_num and chapter_id are ints and read 0 when never set, while the String
         * fields read null. chapter_id is an int here but a String in the chapter beans below, so
         * matching them needs a conversion, for example "57" to 57.
         */
        private int has_new;
        private int chapter_num;
        private int chapter_id;
        private int isbookstore;
        private int isread;
        private String rewardtimes;
        private String book_score;

        public String getBook_zishu() {
            return book_zishu;
        }

        public void setBook_zishu(String book_zishu) {
            this.book_zishu = book_zishu;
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
         * Works like BaseBookDetailBean.getCollBookBean: the first call builds the bean through
         * createCollBookBean, and later calls return that same instance, ignoring any setter calls
         * made in between.
         */
        public CollBookBean getCollBookBean() {
            if (mCollBookBean == null) {
                mCollBookBean = createCollBookBean();
            }
            return mCollBookBean;
        }

        /**
         * It is not transient, so once filled it is written with the other fields during Java
         * serialization, which then requires CollBookBean to be Serializable too. Before the first
         * getCollBookBean call it is written as null.
         */
        private CollBookBean mCollBookBean;

        /**
         * Builds a fresh CollBookBean on every call, using the same mapping as BaseBookDetailBean.
         * For chapter_num 35 and has_new 0, the bean gets chaptersCount 35, lastChapter "35" and
         * updated "0". book_zishu, book_Categorytitle, tstype, chapter_id, isbookstore, isread,
         * rewardtimes and book_score are not copied.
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

    /**
     * Pairs the latest chapter with the full chapter list. The two are set separately, so nothing
     * here keeps lastChapter equal to any entry of chapterList.
     */
    public static class ChapterDetailBean {
        private LastChapterBean lastChapter;

        public LastChapterBean getLastChapter() {
            return lastChapter;
        }

        public void setLastChapter(LastChapterBean lastChapter) {
            this.lastChapter = lastChapter;
        }

        public List<ChapterListBean> getChapterList() {
            return chapterList;
        }

        public void setChapterList(List<ChapterListBean> chapterList) {
            this.chapterList = chapterList;
        }

        private List<ChapterListBean> chapterList;

        /**
         * Has the same fields as ChapterListBean plus book_zishu. chapter_id is a String while
         * nextchapter_id and beforechapter_id are ints, so stepping from this chapter to a
         * neighbour mixes the two types.
         */
        public static class LastChapterBean {
            private String book_zishu;
            private String chapter_id;
            private String chapter_title;
            private String chapter_index;
            /**
             * ispayChapter and chapter_coin are Strings while hassee is an int, so any numeric
             * test on the first two needs parsing first.
             */
            private String ispayChapter;
            private int hassee;
            private String chapter_coin;
            /**
             * These neighbour ids read 0 when never set, and that cannot be told apart from a 0
             * that was set on purpose.
             */
            private int nextchapter_id;
            private int beforechapter_id;

            public String getBook_zishu() {
                return book_zishu;
            }

            public void setBook_zishu(String book_zishu) {
                this.book_zishu = book_zishu;
            }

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

        /**
         * One entry of the chapter list, shaped like LastChapterBean without book_zishu, so values
         * copy field by field between the two except for that one.
         */
        public static class ChapterListBean {
            private String chapter_id;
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
        }
    }

    /**
     * One reward entry in which every field, including reward_time and reward_coin, is a String.
     * Sorting or summing therefore needs parsing: compared as text, "10" comes before "5".
     */
    public static class RewardDetailBean {
        private String nickname;
        private String reward_time;
        private String reward_type;
        private String reward_detail;
        private String reward_coin;
        private String usericon;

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
    }

    /**
     * A recommended book with the same fields as BookdetailBean minus book_zishu. It is not
     * Serializable and has no CollBookBean conversion of its own.
     */
    public static class RecommendListBean {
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
        private int isread;
        private String rewardtimes;
        /**
         * rewardtimes and book_score are Strings here, as in BookdetailBean, while the flag and
         * counter fields above are ints.
         */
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
