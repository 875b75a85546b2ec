/*
 * Declares the bookshelf calls: one fetches the shelf as a Result-wrapped list of book details,
 * and an edit call returns only a status message. Both take signed query maps.
 */
package com.mivetec.newspreader.api;

import com.mivetec.newspreader.bean.BaseBookDetailBean;
import com.mivetec.newspreader.bean.BaseMsgBean;
import com.mivetec.newspreader.bean.Result;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ShelfApi {

    @GET("getbookstore")
    Observable<Result<List<BaseBookDetailBean>>> getShelfList(@QueryMap Map<String, String> map);

    @GET("compile_bookstore")
    Observable<BaseMsgBean> compileShelf(@QueryMap Map<String, String> map);

}
