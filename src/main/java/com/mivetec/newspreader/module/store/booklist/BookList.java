/*
 * Contract between the book list screen and its presenter: the view asks for data by book list id,
 * and the presenter loads it page by page and reports results back through BaseListView.
 */
package com.mivetec.newspreader.module.store.booklist;

import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

public interface BookList {
    interface Presenter extends BasePresenter {
        void doLoadData(String bookListId);

        /**
         * 加载更多
         *
         * @param bookListId 书单Id
         */
        void doLoadMoreData(String bookListId);

        /**
         * 开始填充数据
         *
         * @param list 数据集合
         */
        void doSetAdapter(List<StoreMainListBean> list);

        void doShowNoMore();
    }

    interface View extends BaseListView<BookList.Presenter> {
        void onLoadData();
    }
}
