/*
 * Callback for a click on a classify list item, given its name and id.
 */
package com.mivetec.newspreader.interfaces;

/**
 *
 * 描述：分类列表条目点击回调接口
 */

public interface ClassifyItemClickCallBack {
    void loadDetail(String _name, String _id);//启动二级详情页
}
