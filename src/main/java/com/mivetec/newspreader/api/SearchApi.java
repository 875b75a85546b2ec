/*
 * Declares the hot-word and keyword search calls, each taking a signed query map from
 * SearchApiMap.
 */
package com.mivetec.newspreader.api;

import com.mivetec.newspreader.bean.Result;
import com.mivetec.newspreader.bean.search.SearchHotWordBean;
import com.mivetec.newspreader.bean.search.SearchResultBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface SearchApi {

    /**
     * Hot words are parsed straight into SearchHotWordBean, not wrapped in Result like the search
     * results.
     */
    @GET("gethotsearch")
    Observable<SearchHotWordBean> getSearchHotWord(@QueryMap Map<String, String> map);

    @GET("searchbook")
    Observable<Result<SearchResultBean>> getSearchResult(@QueryMap Map<String, String> map);

}
