/*
 * Carries the fields of one Huawei pay order, read-only and unchanged from the reply.
 */
package com.mivetec.newspreader.bean.mine.recharge;

/**
 * A Huawei pay order: the server-signed pay request fields.
 */
public class OrderHuaweiBean {

    private String productName;
    private String productDesc;
    private String merchantId;
    private String applicationID;
    /**
     * The amount stays as text, exactly as the server signed it.
     */
    private String amount;
    private String requestId;
    /**
     * Signature over the other fields, passed on as given.
     */
    private String sign;

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getAmount() {
        return amount;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSign() {
        return sign;
    }
}
