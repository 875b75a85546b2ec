/*
 * Defines the contract between the VIP screen's view and presenter: the presenter reads the stored
 * user and fetches a book list for a sex code, and the view shows that user and the list.
 */
package com.mivetec.newspreader.module.mine.vip;

import com.mivetec.newspreader.bean.BaseBookDetailBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;
import com.zalnonia.database.table.DbUser;

import java.util.List;

public interface MineVip {

    interface View extends BaseListView<MineVip.Presenter> {

        void onLoadData(DbUser data);

        void showUserInfo(DbUser data);
    }

    interface Presenter extends BasePresenter {

        void doLoadData(String sex);

        void doSetAdapter(List<BaseBookDetailBean> data);

        void querySql();
    }
}
