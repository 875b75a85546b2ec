// Stand-in for the Huawei HMS Agent's PayHandler (com.huawei.android.hms.agent.pay.handler): a pay result.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
    /** retCode is a PayStatusCodes value; payInfo is null unless the payment went through. */
    void onResult(int retCode, PayResultInfo payInfo);
}
