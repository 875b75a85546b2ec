// Stand-in for the Huawei pay SDK's PayStatusCodes (com.huawei.hms.support.api.entity.pay): pay result codes.
package com.huawei.hms.support.api.entity.pay;

public final class PayStatusCodes {
    public static final int PAY_STATE_SUCCESS = 0;
    public static final int PAY_STATE_CANCEL = 30000;

    private PayStatusCodes() {
    }
}
