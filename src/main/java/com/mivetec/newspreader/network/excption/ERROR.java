/*
 * Integer error codes for ApiException: ExceptionEngine assigns the four values in the 1000 range
 * itself, while server codes pass through unchanged beside the others.
 */
package com.mivetec.newspreader.network.excption;

public class ERROR {

    //未知错误
    public static final int UNKNOWN = 1000;
    //解析错误
    public static final int PARSE_ERROR = 1001;
    //网络错误
    public static final int NETWORD_ERROR = 1002;
    //协议出错
    public static final int HTTP_ERROR = 1003;

    //服务器返回错误
    public static final int BALANCE_ERROR = 3000;//余额不足
    public static final int IS_BIND_CODE= 3008;//已经绑定
    public static final int NO_BOOK_ERROR = 2009;
}
