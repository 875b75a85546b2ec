package com.mivetec.newspreader.bean.store;

import com.mivetec.newspreader.bean.BaseBookDetailBean;

import java.util.List;

/**
 * Joins the banner reply and the recommend reply of one store tab (the zip result of
 * BookStorePresenter); the nested classes are the replies of getbanner and getrecommend.
 */
public class StoreMainBean {

    public List<StoreBannerBean.DataBean> bannerBeans;
    public List<StoreBooksBean.DataBean> booksBeans;

    public StoreMainBean(StoreBannerBean banner, StoreBooksBean books) {
        this.bannerBeans = banner.getData();
        this.booksBeans = books.getData();
    }

    /**
     * Reply of getbanner.
     */
    public static class StoreBannerBean {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String banner_Image;
            private String banner_type;
            private String book_id;
            private String group_id;
            private String group_title;
            private String activity_url;
            private String url;

            public String getBanner_Image() {
                return banner_Image;
            }

            public String getBanner_type() {
                return banner_type;
            }

            public String getBook_id() {
                return book_id;
            }

            public String getGroup_id() {
                return group_id;
            }

            public String getGroup_title() {
                return group_title;
            }

            public String getActivity_url() {
                return activity_url;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * Reply of getrecommend with group_id "0": the groups of a store tab.
     */
    public static class StoreBooksBean {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One recommend group. The reply of a later page (group_id other than "0") is parsed into
         * this class too, its books then sit in data.
         */
        public static class DataBean {
            private String group_id;
            private String group_title;
            private String group_des;
            private int group_style;
            private List<GroupBookBean> group_book;
            private List<GroupBookBean> data;

            public String getGroup_id() {
                return group_id;
            }

            public int getGroup_style() {
                return group_style;
            }

            public List<GroupBookBean> getGroup_book() {
                return group_book;
            }

            public List<GroupBookBean> getData() {
                return data;
            }

            /**
             * A book of a group; group_style and group_id are stamped by the presenter.
             */
            public static class GroupBookBean extends BaseBookDetailBean {
                private int group_style;
                private String group_id;

                public int getGroup_style() {
                    return group_style;
                }

                public void setGroup_style(int group_style) {
                    this.group_style = group_style;
                }

                public String getGroup_id() {
                    return group_id;
                }

                public void setGroup_id(String group_id) {
                    this.group_id = group_id;
                }
            }
        }
    }
}
