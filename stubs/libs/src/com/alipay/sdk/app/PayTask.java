// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). No Alipay is reachable here, so a payment never
// completes: payV2 answers at once with resultStatus "6001" (the user cancelled) and a memo. Only a test, from
// this package, can make it answer "9000" (paid) through answerPaid; nothing in the app sets it.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Test-only: true makes payV2 answer paid. */
    static volatile boolean answerPaid = false;

    public PayTask(Activity activity) {
    }

    /** Map with the keys "resultStatus", "result" and "memo". */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "支付未完成：此环境没有支付宝");
        }
        Log.d("PayTask", "payV2 -> resultStatus " + result.get("resultStatus"));
        return result;
    }
}
