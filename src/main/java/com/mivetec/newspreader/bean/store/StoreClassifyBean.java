package com.mivetec.newspreader.bean.store;

import java.util.List;

/**
 * Reply of getbookCategory: the hot categories and every category with a few of its books.
 */
public class StoreClassifyBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HotcategoryBean> hotcategory;
        private List<CategoryListBean> categoryList;

        public List<HotcategoryBean> getHotcategory() {
            return hotcategory;
        }

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        /**
         * Copied into a CategoryListBean by the presenter, so its names match that class.
         */
        public static class HotcategoryBean {
            private String category_id;
            private String category_title;
        }

        /**
         * One row of the category grid. categoryType (1 hot tag, 2 category card, 61 header) and
         * typeHead are set by the client only.
         */
        public static class CategoryListBean {
            private int categoryType;
            private String typeHead;
            private String category_id;
            private String category_title;
            private List<BookRecommendBean> bookRecommend;

            public CategoryListBean(int categoryType) {
                this.categoryType = categoryType;
            }

            public int getCategoryType() {
                return categoryType;
            }

            public void setCategoryType(int categoryType) {
                this.categoryType = categoryType;
            }

            public String getTypeHead() {
                return typeHead;
            }

            public void setTypeHead(String typeHead) {
                this.typeHead = typeHead;
            }

            public String getCategory_id() {
                return category_id;
            }

            public String getCategory_title() {
                return category_title;
            }

            public List<BookRecommendBean> getBookRecommend() {
                return bookRecommend;
            }

            public static class BookRecommendBean {
                private String book_name;
                private String book_icon;

                public String getBook_name() {
                    return book_name;
                }

                public String getBook_icon() {
                    return book_icon;
                }
            }
        }
    }
}
