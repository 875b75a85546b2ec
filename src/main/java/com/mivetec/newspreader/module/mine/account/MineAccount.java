/*
 * Declares the contract between the account-detail list screen and its presenter: the view asks
 * for loads by account type, and the presenter fetches pages and sends back a list, a no-more
 * signal or an error.
 */
package com.mivetec.newspreader.module.mine.account;

import com.mivetec.newspreader.bean.mine.AccountBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

public interface MineAccount {

    interface Presenter extends BasePresenter {

        void doRequest(String detailtype, int page);

        void doLoadData(String accountType);

        void doLoadMore(String accountType);

        /**
         * 设置数据
         */
        void doSetAdapter(List<AccountBean> list);

        /**
         * 显示无更多
         */
        void doShowNoMore();
    }

    interface View extends BaseListView<Presenter>{

        void onLoadData(String accountType);

        void onLoadOtherData(String accountType);
    }

}
