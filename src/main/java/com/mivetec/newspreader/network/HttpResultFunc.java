/*
 * Fits RxJava's onErrorResumeNext: it turns any failure into an error Observable carrying the
 * ApiException built by ExceptionEngine.handleException.
 */
package com.mivetec.newspreader.network;

import com.mivetec.newspreader.network.excption.ExceptionEngine;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class HttpResultFunc<T> implements Function<Throwable, Observable<T>> {

    @Override
    public Observable<T> apply(Throwable throwable) throws Exception {

        return Observable.error(ExceptionEngine.handleException(throwable));
    }
}
