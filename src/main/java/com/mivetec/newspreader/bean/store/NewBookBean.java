/*
 * Holds two lists of BaseBookListBean.DataBean book entries, one for boys and one for girls, which
 * the constructor sets together as public fields.
 */
package com.mivetec.newspreader.bean.store;

import com.mivetec.newspreader.bean.BaseBookListBean;

import java.util.List;

public class NewBookBean {

    public List<BaseBookListBean.DataBean> boyList;
    public List<BaseBookListBean.DataBean> girlList;

    public NewBookBean(List<BaseBookListBean.DataBean> boyList, List<BaseBookListBean.DataBean> girlList) {
        this.boyList = boyList;
        this.girlList = girlList;
    }

}
