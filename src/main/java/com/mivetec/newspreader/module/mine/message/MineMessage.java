/*
 * Defines the message list screen: the view gets the list behaviour of BaseListView plus a load
 * trigger, and the presenter fetches messages and hands the list to the view.
 */
package com.mivetec.newspreader.module.mine.message;

import com.mivetec.newspreader.bean.mine.MessageBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

public interface MineMessage {

    interface View extends BaseListView<Presenter> {
        void onLoadData();
    }

    interface Presenter extends BasePresenter {
        void doLoadData();
        void doSetAdapter(List<MessageBean> messageBeanList);
    }
}
