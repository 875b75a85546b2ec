/*
 * Adds list-screen calls for no data, no more data and setting the adapter's items.
 */
package com.mivetec.newspreader.module.base;

import java.util.List;

/**
 * 描述： 此类定义了RecyclerView中的常用方法
 */
public interface BaseListView<T> extends BaseView<T> {
    void showNoData();//显示无数据页面
    void showNoMore();//显示无更多数据页面
    void onSetAdapter(List<?> list);//设置适配器数据
}
