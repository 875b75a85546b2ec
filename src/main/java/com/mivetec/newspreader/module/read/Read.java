/*
 * Declares the reading screen's view–presenter contract. The presenter loads chapter lists and
 * chapter content, pages in more chapters, and reads or updates the stored user. The view receives
 * chapter data, purchase results, errors, a guide and that user.
 */
package com.mivetec.newspreader.module.read;

import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.bean.read.ReadContentBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;
import com.mivetec.newspreader.widget.page.TxtChapter;
import com.zalnonia.database.table.DbUser;

import java.util.List;

public interface Read {

    /**
     * As a list view it also inherits BaseListView's callbacks, typed to Read.Presenter.
     */
    interface View extends BaseListView<Read.Presenter> {

        void errorLogin();

        void buyChapterSuccess(List<TxtChapter> list);

        void errorChapters();

        void errorPayChapters();

        void showGuide(android.view.View view);

        void finishChapters(ReadContentBean data);

        void bookChapters(ChaptersBean data);

        void onLoadMoreChapter();

        void onShowData(DbUser user);
    }

    interface Presenter extends BasePresenter {

        void loadContent(String bookId, List<TxtChapter> bookChapters);

        void doLoadChapter(CollBookBean collBookBean);

        void doLoadMoreChapter();

        void doShowNoMore();

        void doSetAdapter(List<StoreMainListBean> data);

        void querySql();

        /**
         * Takes the coin balance to be written for the stored user.
         */
        void updateSql(String coin);

    }

}
