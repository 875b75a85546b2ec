package com.mivetec.newspreader.interfaces;

/**
 *
 * 描述：PopWindow回调接口
 */

public interface PopWindowCallBack {
    /**
     * 根据不同的选择做不同的处理
     */
    void doAction(String type);
}
