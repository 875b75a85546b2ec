package com.mivetec.newspreader.bean.mine.recharge;

/**
 * An Alipay order: data is the server-signed order string handed to PayTask.
 */
public class OrderAlipayBean {

    private String data;

    public String getData() {
        return data;
    }
}
