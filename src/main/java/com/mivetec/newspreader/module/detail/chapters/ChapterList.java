package com.mivetec.newspreader.module.detail.chapters;

import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

/**
 * Contract for the paged chapter catalogue. The view requests loads by sort order, and the
 * presenter pages the results and reports back.
 */
public interface ChapterList {

    interface View extends BaseListView<Presenter> {
        /**
         * 参数加载方法
         * @param sort 章节排序
         */
        void onLoadData(int sort);

        /**
         * 排序方法
         * @param sort 排序
         */
        void onSortData(int sort);

        /**
         * Receives the book tag and chapter count shown above the list.
         */
        void onSetInfo(ChaptersBean.BookdetailBean bookdetail);

    }

    interface Presenter extends BasePresenter{

        /**
         * 参数加载方法
         * @param bookId 书籍ID
         * @param sort 章节排序
         */
        void doLoadData(String bookId, int sort);

        /**
         * 加载更多参数
         * @param bookId 书籍Id
         * @param sortId 章节排序
         */
        void doLoadMoreData(String bookId, int sortId);

        /**
         * 排序方法
         *
         * @param bookId 书籍Id
         * @param sort   章节排序
         */
        void doSortData(String bookId, int sort);

        /**
         * 展示没有了的字样
         */
        void doShowNoMore();

        /**
         * 设置适配器
         * @param items 条目列表
         */
        void doSetAdapter(List<ChaptersBean.IndexListBean> items);

        /**
         * Passes the book header from a chapter response to the view.
         */
        void doSetInfo(ChaptersBean.BookdetailBean bookdetail);
    }
}
