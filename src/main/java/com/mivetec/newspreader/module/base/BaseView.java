package com.mivetec.newspreader.module.base;

import com.uber.autodispose.AutoDisposeConverter;

/**
 * 描述：MVP模式中的View的抽象层
 */

public interface BaseView<T> {

    //设置presenter
    void setPresenter(T presenter);

    //显示加载中
    void onShowLoading();

    //加载中结束
    void onHideLoading();

    //显示网络错误
    void onShowNetError();

    //显示数据错误
    void onShowDataError(String s);

    //绑定生命周期，自动解除订阅
    <X> AutoDisposeConverter<X> bindAutoDispose();
}
