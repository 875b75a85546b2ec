// Stand-in for the Huawei pay SDK's PayReq (com.huawei.hms.support.api.entity.pay): a server-signed pay request.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    /** Price as text with two decimals, e.g. "12.00". */
    public String amount;
    public String requestId;
    public int sdkChannel;
    public String url;
    public String urlVer;
    public String sign;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
}
