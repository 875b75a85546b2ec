/*
 * Declares the store-front calls: banners, recommendations, sorted book lists, categories and
 * events. All are GET requests whose query comes from the StoreApiMap builders. Responses are
 * parsed into different shapes, some wrapped in Result and some into dedicated beans.
 */
package com.mivetec.newspreader.api;

import com.mivetec.newspreader.bean.BaseBookListBean;
import com.mivetec.newspreader.bean.Result;
import com.mivetec.newspreader.bean.store.EventsBean;
import com.mivetec.newspreader.bean.store.StoreClassifyBean;
import com.mivetec.newspreader.bean.store.StoreMainBean;
import com.mivetec.newspreader.bean.store.StoreMainListBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface StoreApi {

    @GET("getbanner")
    Observable<StoreMainBean.StoreBannerBean> getBanners(@QueryMap Map<String, String> map);

    /**
     * Three methods share the getrecommend path and differ only in the parsed type. These are a
     * Result-wrapped list, a StoreBooksBean, or its nested DataBean used for further pages.
     * Callers must choose the one matching the response they expect.
     */
    @GET("getrecommend")
    Observable<Result<List<StoreMainListBean>>> getBookList(@QueryMap Map<String, String> map);

    @GET("getbookList")
    Observable<BaseBookListBean> getBookSortList(@QueryMap Map<String, String> map);

    @GET("getrecommend")
    Observable<StoreMainBean.StoreBooksBean> getRecommend(@QueryMap Map<String, String> map);

    @GET("getrecommend")
    Observable<StoreMainBean.StoreBooksBean.DataBean> getRecommendNextPage(@QueryMap Map<String, String> map);

    @GET("getbookCategory")
    Observable<StoreClassifyBean> getClassify(@QueryMap Map<String, String> map);

    @GET("getActivityList")
    Observable<Result<List<EventsBean>>> getEvents(@QueryMap Map<String, String> map);

}
