package com.mivetec.newspreader.module.base;

/**
 * 描述：MVP模式中的presenter抽象层(UI技术无关)
 */
public interface BasePresenter {

    //开始刷新数据
    void doRefresh();

    //显示网络错误
    void doShowNetError();

    //显示数据错误
    void doShowDataError(String s);
}
