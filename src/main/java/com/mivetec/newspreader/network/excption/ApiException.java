package com.mivetec.newspreader.network.excption;

/**
 * The one error type subscribers see: a code (a local ERROR constant or the server's own
 * error_code) and a message fit to show the user. The original error is the cause.
 */
public class ApiException extends Exception {

    private final int code;
    private String errorMsg;

    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
