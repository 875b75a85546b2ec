package com.mivetec.newspreader.module.store.base;

import com.mivetec.newspreader.bean.store.StoreMainListBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

public interface StoreSort {
    interface Presenter extends BasePresenter {
        /**
         * A tagId or sortId of -1 is sent as an empty string instead of a number.
         */
        void doLoadData(String gender, String categoryId, int tagId, int sortId);

        void doLoadMore(String gender, String categoryId);

        /**
         * 开始填充数据
         *
         * @param list 数据集合
         */
        void doSetAdapter(List<StoreMainListBean> list);

        /**
         * 处理前三个首展
         *
         * @param dataBean 集合对象
         */
        void doDisposeViews(List<?> dataBean);

        void doShowNoMore();
    }

    /**
     * setViews is called once for each of the first three items, in list order.
     */
    interface View extends BaseListView<StoreSort.Presenter> {
        void onLoadData();

        /**
         * 设置首展
         * @param data 数据
         */
        void setViews(StoreMainListBean data);
    }
}
