package com.mivetec.newspreader.network.excption;

/**
 * A reply whose error_code is not 0, with the server's code and message.
 */
public class ServerException extends RuntimeException {

    private final int code;
    private final String msg;

    public ServerException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
