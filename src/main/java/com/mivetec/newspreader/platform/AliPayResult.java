package com.mivetec.newspreader.platform;

import java.util.Map;

/**
 * The map that Alipay's PayTask.payV2 returns, read by key. resultStatus "9000" is paid, "6001"
 * is cancelled by the user; any other status is a failure explained by memo.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus == null ? "" : resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
