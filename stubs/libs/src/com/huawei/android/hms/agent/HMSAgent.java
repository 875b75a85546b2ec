// Stand-in for the Huawei HMS Agent (com.huawei.android.hms.agent). No Huawei pay service is reachable here, so
// a payment never completes: Pay.pay answers PAY_STATE_CANCEL with no PayResultInfo, posted to the main thread.
// Only a test, from this package, can make it answer paid through answerPaid; nothing in the app sets it.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.PayStatusCodes;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {
    private static final String TAG = "HMSAgent";
    /** Test-only: true makes Pay.pay answer paid. */
    static volatile boolean answerPaid = false;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        Log.d(TAG, "init (stand-in)");
        return true;
    }

    /** Reports 0 (connected) to handler, on the main thread. */
    public static void connect(Activity activity, final ConnectHandler handler) {
        if (handler != null) {
            new Handler(Looper.getMainLooper()).post(() -> handler.onConnect(0));
        }
    }

    public static final class Pay {
        private Pay() {
        }

        public static void pay(final PayReq request, final PayHandler handler) {
            final boolean paid = answerPaid;
            Log.d(TAG, "pay " + request.requestId + " -> " + (paid ? "paid" : "cancelled (no Huawei pay here)"));
            new Handler(Looper.getMainLooper()).post(() -> {
                if (paid) {
                    handler.onResult(PayStatusCodes.PAY_STATE_SUCCESS, new PayResultInfo(
                            PayStatusCodes.PAY_STATE_SUCCESS, "success", "test-" + request.requestId,
                            request.amount, request.requestId));
                } else {
                    handler.onResult(PayStatusCodes.PAY_STATE_CANCEL, null);
                }
            });
        }
    }
}
