/*
 * Unwraps a Result envelope: error_code 0 yields its data; any other code throws ServerException
 * with that code and message.
 */
package com.mivetec.newspreader.network;

import com.mivetec.newspreader.bean.Result;
import com.mivetec.newspreader.network.excption.ServerException;

import io.reactivex.functions.Function;

public class ServerResultFunc<T> implements Function<Result<T>, T> {

    @Override
    public T apply(Result<T> tResult) {
        // A non-zero code such as 3000 is treated as a failure even if data is present.
        if (tResult.error_code != 0) {
            throw new ServerException(tResult.error_code, tResult.message );
        } else {
            return tResult.data;
        }
    }
}
