/*
 * Maps any Throwable to an ApiException with a numeric code and a message for display. The types
 * are checked in a fixed order: HTTP failure, server result error, parse failure, connection
 * failure, then everything else. Every branch passes the original exception as the first
 * constructor argument.
 */
package com.mivetec.newspreader.network.excption;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 对异常进行统一处理：把 Throwable 转换为带有错误码和友好提示信息的 ApiException。
 */
public class ExceptionEngine {

    //对应HTTP的状态码
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;


    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            // Every HTTP failure gets the same code and message, whatever its status code.
            ex = new ApiException(e, ERROR.HTTP_ERROR);
            httpException.code();
            ex.setErrorMsg("网络错误，请重试");
            return ex;
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            // The server's own code and message pass through unchanged, so a ServerException with
            // code 3000 becomes an ApiException with code 3000.
            ex = new ApiException(resultException, resultException.getCode());
            ex.setErrorMsg(resultException.getMsg());
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Gson, org.json and java.text parse failures all share one code.
            ex = new ApiException(e, ERROR.PARSE_ERROR);
            ex.setErrorMsg("解析错误，请重试");
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new ApiException(e, ERROR.NETWORD_ERROR);
            ex.setErrorMsg("连接失败，请重试");
            return ex;
        } else {
            // Anything unmatched lands here, including a socket timeout, because
            // SocketTimeoutException is not a ConnectException.
            ex = new ApiException(e, ERROR.UNKNOWN);
            ex.setErrorMsg("网络连接失败，请检查网络后重试");
            return ex;
        }
    }
}
