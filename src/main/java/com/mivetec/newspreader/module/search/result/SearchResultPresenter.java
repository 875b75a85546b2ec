/*
 * Runs a search request and turns the response into the typed row list the result screen shows.
 * doLoadData fills one local list in two stages: header rows are added when the response arrives,
 * and book rows are added as each streamed entry reaches onNext. On completion, doSetAdapter hands
 * the list to the view and hides loading. On failure, the view shows either a data error or a
 * network error, and the error is printed.
 */
package com.mivetec.newspreader.module.search.result;

import com.mivetec.newspreader.ErrorAction;
import com.mivetec.newspreader.api.SearchApi;
import com.mivetec.newspreader.api.SearchApiMap;
import com.mivetec.newspreader.bean.search.SearchResultBean;
import com.mivetec.newspreader.network.RetrofitFactory;
import com.mivetec.newspreader.network.excption.ApiException;
import com.mivetec.newspreader.network.excption.ServerException;
import com.mivetec.newspreader.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPresenter implements SearchResult.Presenter {

    private SearchResult.View view;

    public SearchResultPresenter(SearchResult.View view) {
        this.view = view;
    }

    @Override
    public void doRefresh() {

    }

    @Override
    public void doSetAdapter(List<SearchResultBean> beans) {
        view.onSetAdapter(beans);
        view.onHideLoading();
    }

    @Override
    public void doShowDataError(String error) {
        view.onHideLoading();
        view.onShowDataError(error);
    }

    @Override
    public void doShowNetError() {
        view.onHideLoading();
        view.onShowNetError();
    }

    public static final int TYPE_RESULT = 0;
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_NULL = 2;

    /**
     * search results
     */
    @Override
    public void doLoadData(String... params) {
        // One list gathers every row for this request; it is filled in order and handed to the
        // view only in onComplete.
        List<SearchResultBean> list = new ArrayList<>();
        RetrofitFactory.getRetrofit()
                .create(SearchApi.class)
                .getSearchResult(SearchApiMap.getSearchResultsMap(params[0]))
                .compose(RetrofitFactory::toResultFuncWithScheduler)
                .concatMap(searchResult -> {
                  // No results: a TYPE_NULL placeholder goes first, then the optional category
                  // row, and the recommendation list is streamed as book rows.
                  if (searchResult.getResultList() == null || searchResult.getResultList().size() == 0) {
                    SearchResultBean bean = new SearchResultBean();
                    bean.setCategory_style(SearchResultBean.TYPE_NULL);
                    list.add(bean);
                    // The horizontal category row is added only when the category list is non-null
                    // and non-empty, in all three branches.
                    if (searchResult.getCategorybookLis() != null && searchResult.getCategorybookLis().size() > 0) {
                      list.add(packgeHorizontal(searchResult));
                    }
                    return Observable.fromIterable(searchResult.getRecommendList());
                  } else if (searchResult.getResultList().size() == 1) {
                    list.add(packgeBooksList(searchResult.getResultList().get(0), SearchResultBean.TYPE_SINGLE));
                    list.add(packageTitile(searchResult.getResultList().get(0).getBook_name()));
                    if (searchResult.getCategorybookLis() != null && searchResult.getCategorybookLis().size() > 0) {
                      list.add(packgeHorizontal(searchResult));
                    }
                    return Observable.fromIterable(searchResult.getRecommendList());
                  } else if (searchResult.getResultList().size() > 1) {
                    // Several results, for example three: the first becomes TYPE_SINGLE and is
                    // removed from the list, so only the other two stream as TYPE_LIST rows. This
                    // gives SINGLE, optional HORIZONTAL, LIST, LIST.
                    list.add(packgeBooksList(searchResult.getResultList().get(0), SearchResultBean.TYPE_SINGLE));
                    searchResult.getResultList().remove(0);
                    if (searchResult.getCategorybookLis() != null && searchResult.getCategorybookLis().size() > 0) {
                      list.add(packgeHorizontal(searchResult));
                    }
                    return Observable.fromIterable(searchResult.getResultList());
                  }
                  return null;
        })
        .observeOn(AndroidSchedulers.mainThread())
        .as(view.bindAutoDispose())
        .subscribe(new Observer<SearchResultBean.ResultListBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(SearchResultBean.ResultListBean books) {
                // Each streamed entry is appended after the header rows, because concatMap adds
                // those before returning the stream.
                list.add(packgeBooksList(books, SearchResultBean.TYPE_LIST));
            }

            @Override
            public void onError(Throwable throwable) {
                // A cause of ServerException shows the server's error message; any other failure
                // shows the network error view.
                if (throwable.getCause() instanceof ServerException) {
                  doShowDataError(((ApiException) throwable).getErrorMsg());
                } else {
                  doShowNetError();
                }
                ErrorAction.print(throwable);
            }

            @Override
            public void onComplete() {
                // Rows are delivered on the main thread because of observeOn, so the view can
                // update its adapter directly.
                doSetAdapter(list);
            }
        });
    }

    /**
     * package this bean as a title item
     */
    private SearchResultBean packageTitile(String title) {
      SearchResultBean searchResultBean = new SearchResultBean();
      searchResultBean.setList_title(title);
      // TYPE_TITLE tells the adapter to render this bean as a heading row that shows only
      // list_title.
      searchResultBean.setCategory_style(SearchResultBean.TYPE_TITLE);
      return searchResultBean;
    }

    /**
     * package this bean as a horizontal scrolling item
     */
    private SearchResultBean packgeHorizontal(SearchResultBean searchResultBean) {
        SearchResultBean bean = new SearchResultBean();
        // The new row shares the response's category list and carries none of its other fields.
        bean.setCategorybookLis(searchResultBean.getCategorybookLis());
        bean.setCategory_style(SearchResultBean.TYPE_HORIZONTAL);
        return bean;
    }

    /**
     * package this bean as a book info item
     */
    private SearchResultBean packgeBooksList(SearchResultBean.ResultListBean resultListBean, int style) {
        // The row's fields are copied from the result entry by ObjectUtil.copyBean; style then
        // picks the row layout, either TYPE_SINGLE or TYPE_LIST.
        SearchResultBean searchResultBean = ObjectUtil.copyBean(resultListBean, new SearchResultBean().getClass());
        searchResultBean.setCategory_style(style);
        return searchResultBean;
    }

}
