/*
 * Contract between the book store list screen and its presenter: the presenter loads a category,
 * pages in more books and pushes list entries or a no-more signal back to the view.
 */
package com.mivetec.newspreader.module.store;

import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

public interface BookStore {
    interface Presenter extends BasePresenter {
        void doLoadData(String category);

        void doLoadMoreData();

        void doShowNoMore();

        void doSetAdapter(List<StoreMainListBean> storeMainListBeans);
    }

    interface View extends BaseListView<Presenter> {
        void onLoadData();
    }
}
