/*
 * Contract between the reward ranking screen and its presenter. The view asks for a book's rewards
 * by sort id. The presenter loads, pages and re-sorts them, then hands back the caller's own rank
 * and reward and the list items.
 */
package com.mivetec.newspreader.module.detail.reward;

import com.mivetec.newspreader.bean.detail.RewardsListBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

public interface RewardList {
    interface View extends BaseListView<Presenter>{
        void onSetInfo(RewardsListBean list);

        void onLoadData(int sort);

        void onSortData(int sort);
    }

    interface Presenter extends BasePresenter{
        void doLoadData(String bookId,int sortId);

        void doSetInfo(RewardsListBean list);

        void doLoadMoreData(String bookId,int sortId);

        void doSortData(String bookId,int sortId);

        void doSetAdapter(List<RewardsListBean.RewardListBean> items);

        void doShowNoMore();
    }
}
