/*
 * Declares the book-detail endpoints as RxJava observables over GET requests whose whole query
 * string comes from a map. Each map is expected to come from the matching BookDetailMap builder,
 * already carrying the base fields and signature.
 */
package com.mivetec.newspreader.api;

import com.mivetec.newspreader.bean.Result;
import com.mivetec.newspreader.bean.detail.BookDetailBean;
import com.mivetec.newspreader.bean.detail.ChaptersBean;
import com.mivetec.newspreader.bean.detail.RewardBean;
import com.mivetec.newspreader.bean.detail.RewardsListBean;
import com.mivetec.newspreader.bean.read.ReadContentBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface BookDetailApi {

    @GET("getbookDetail")
    Observable<Result<BookDetailBean>> getBookDetail(@QueryMap Map<String, String> map);

    @GET("getIndexList")
    Observable<Result<ChaptersBean>> getChapters(@QueryMap Map<String, String> map);

    @GET("rewardList")
    Observable<Result<RewardsListBean>> getRewardList(@QueryMap Map<String, String> map);

    @GET("getchapterDetail")
    Observable<Result<ReadContentBean>> getBookContent(@QueryMap Map<String, String> map);

    /**
     * Although it performs an action, the reward is sent as a GET with its parameters in the query
     * string.
     */
    @GET("reward")
    Observable<Result<RewardBean>> doReward(@QueryMap Map<String, String> map);

}
