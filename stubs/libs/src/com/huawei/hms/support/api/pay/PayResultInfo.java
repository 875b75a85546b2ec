// Stand-in for the Huawei pay SDK's PayResultInfo (com.huawei.hms.support.api.pay): the details of a completed
// payment.
package com.huawei.hms.support.api.pay;

/**
 * Holds the five values given to its constructor and returns them through getters; they cannot
 * change afterwards.
 */
public class PayResultInfo {
    private final int returnCode;
    private final String errMsg;
    private final String orderID;
    private final String amount;
    private final String requestId;

    public PayResultInfo(int returnCode, String errMsg, String orderID, String amount, String requestId) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
        this.orderID = orderID;
        this.amount = amount;
        this.requestId = requestId;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getAmount() {
        return amount;
    }

    public String getRequestId() {
        return requestId;
    }
}
