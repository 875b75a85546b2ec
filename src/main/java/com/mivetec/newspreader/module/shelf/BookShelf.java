/*
 * Declares the bookshelf screen's view and presenter contracts: loading the shelf, deleting books
 * by a joined id string and by an id list, and showing or removing a first-visit guide.
 */
package com.mivetec.newspreader.module.shelf;

import com.mivetec.newspreader.bean.BaseBookDetailBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

public interface BookShelf {

    interface View extends BaseListView<Presenter> {

        void onDeleteBook(String bookIds);

        void onDeleteSqlSuccess();

        void onLoadData();

        void onSuccess();

        void showGuide();

        void removeGuide();
    }

    interface Presenter extends BasePresenter {

        void doDeleteBook(String bookIds);

        void doLoadData();

        void doSetAdapter(List<BaseBookDetailBean> beans);

        void doSuccess();

        void doDeleteBookOnSql(List<String> bookIds);

    }

}
