/*
 * Contract between the store events list screen and its presenter: the view asks for loading, and
 * the presenter fetches events and hands back a list.
 */
package com.mivetec.newspreader.module.store.events;

import com.mivetec.newspreader.bean.store.EventsBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

public interface StoreEvents {

    interface View extends BaseListView<Presenter> {
        void onNext(String msg);
        void onLoadData();
    }

    interface Presenter extends BasePresenter {
        void doLoadData();
        void doSetAdapter(List<EventsBean> items);
    }
}
