/*
 * Contract between the category grid view and its presenter: the view starts a load, and the
 * presenter fetches categories for a sexId and returns the built list through doSetAdapter.
 */
package com.mivetec.newspreader.module.store.classify;

import com.mivetec.newspreader.bean.store.StoreClassifyBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

public interface StoreClassify {

    interface View extends BaseListView<Presenter> {

        //加载书籍
        void onLoadData();
    }

    interface Presenter extends BasePresenter{

        //加载数据
        void doLoadData(String sexId);

        void doShowNoMore();

        void doSetAdapter(List<StoreClassifyBean.DataBean.CategoryListBean> data);
    }
}
