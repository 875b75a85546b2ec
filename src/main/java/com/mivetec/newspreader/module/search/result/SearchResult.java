/*
 * Declares the search result screen's view and presenter contracts: the view can trigger a load or
 * a new search, and the presenter loads results and hands them back.
 */
package com.mivetec.newspreader.module.search.result;

import com.mivetec.newspreader.bean.search.SearchResultBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

public interface SearchResult {

  interface View extends BaseListView<Presenter> {

    void onLoadData();

    void onSearchAgain(String query);

  }

  interface Presenter extends BasePresenter {

    void doSetAdapter(List<SearchResultBean> beans);

    void doLoadData(String... params);

  }

}
