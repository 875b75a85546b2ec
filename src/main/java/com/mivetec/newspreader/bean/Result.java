/*
 * The three fields are public and read or written directly, with data typed by the caller's T.
 */
package com.mivetec.newspreader.bean;

/**
 * 返回数据的统一包装，包含了错误码和说明消息
 */

public class Result<T> {

    public int error_code;
    public String message;
    public T data;
}
