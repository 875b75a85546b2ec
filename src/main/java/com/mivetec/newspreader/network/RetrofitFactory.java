/*
 * Builds a single shared Retrofit on first use, with OkHttp timeouts, Gson conversion and RxJava2
 * call adapters. The base URL comes from a system property, with BaseApi.HOST as the fallback. The
 * static helpers turn an Observable of Result replies into an Observable of their data and move
 * the work onto background and main threads.
 */
package com.mivetec.newspreader.network;

import com.mivetec.newspreader.api.BaseApi;
import com.mivetec.newspreader.bean.Result;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance, and the transformers that unwrap Result replies.
 */
public class RetrofitFactory {

    /**
     * The base URL comes from this system property when it is set, else from BaseApi.HOST.
     */
    public static final String HOST_PROPERTY = "newspreader.api.host";

    /**
     * volatile makes a thread that skips the lock see a fully built instance, not a half-built
     * one.
     */
    private static volatile Retrofit retrofit;

    public static Retrofit getRetrofit() {
        // The first check avoids the lock once an instance exists. The second, under the lock,
        // makes two threads that both saw null build only one instance.
        if (retrofit == null) {
            synchronized (RetrofitFactory.class) {
                if (retrofit == null) {
                    // A connect over 10 s or a read over 15 s fails the call, and that error
                    // reaches HttpResultFunc through toResultFunc.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .build();
                    // The property is read only at this first build; setting it later does not
                    // change the base URL.
                    retrofit = new Retrofit.Builder()
                            .baseUrl(System.getProperty(HOST_PROPERTY, BaseApi.HOST))
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * Unwraps the data of a successful Result; every error becomes an ApiException.
     */
    public static <T> Observable<T> toResultFunc(Observable<Result<T>> observable) {
        // map comes before onErrorResumeNext, so errors thrown while unwrapping are converted too,
        // along with network errors.
        return observable.map(new ServerResultFunc<T>())
                .onErrorResumeNext(new HttpResultFunc<T>());
    }

    public static <T> Observable<T> toResultFuncWithScheduler(Observable<Result<T>> observable) {
        return toSchedulerSingle(toResultFunc(observable));
    }

    public static <T> Observable<T> toSchedulerSingle(Observable<T> observable) {
        // The request runs on the io scheduler, and items and errors arrive on the main thread,
        // where views can be touched.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
