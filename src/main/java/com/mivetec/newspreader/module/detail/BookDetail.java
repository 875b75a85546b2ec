package com.mivetec.newspreader.module.detail;

import com.mivetec.newspreader.bean.detail.BookDetailBean;
import com.mivetec.newspreader.bean.detail.BookDetailListBean;
import com.mivetec.newspreader.bean.platform.ShareBean;
import com.mivetec.newspreader.database.entity.CollBookBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

/**
 * Contract of the book detail screen: the view shows the detail rows and the results of the
 * shelf, reward and share actions, the presenter loads the detail and performs those actions.
 */
public interface BookDetail {

    interface View extends BaseListView<Presenter> {

        void onSetDetailInfo(BookDetailBean.BookdetailBean bookdetail);

        void onShowIsShelf();

        void onShowAddShelfSuccess();

        void onRewardSuccess(String coin);

        void onRewardFailByBalance();

        void onGetShareInfoSuccess(ShareBean shareBean);
    }

    interface Presenter extends BasePresenter {

        void doLoadData(String bookId);

        void doAddShelf(String bookId);

        /**
         * @param reward reward type 0..5 chosen in the reward window
         */
        void doReward(String bookId, int reward);

        void doGetShareInfo(String bookId);

        void doAddShelfSuccess();

        void sendLocalBroadcast();

        void doSetDetailInfo(BookDetailBean.BookdetailBean bookdetailBean);

        /**
         * @param coin the user's balance after the reward
         */
        void doRewardSuccess(String coin);

        void sendBroadcastForSql();

        void doIsInShelf(int isbookstore);

        /**
         * Fetches the whole chapter index and saves the book with it.
         */
        void setBookInfo(String bookId, CollBookBean collBookBean);

        void doSetAdapter(List<BookDetailListBean> items);
    }
}
