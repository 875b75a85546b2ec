package com.mivetec.newspreader.platform;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.PayStatusCodes;
import com.mivetec.newspreader.bean.mine.recharge.OrderHuaweiBean;

/**
 * Huawei pay through the HMS Agent: hands a server-signed order to Huawei pay and passes the result
 * to the pay listener (on the main thread, where the agent answers).
 */
public class HuaweiApi {

    private OnPayResponseListener payListener;

    public void setPayListener(OnPayResponseListener listener) {
        this.payListener = listener;
    }

    public void huaweiPay(OrderHuaweiBean order) {
        PayReq req = new PayReq();
        req.productName = order.getProductName();
        req.productDesc = order.getProductDesc();
        req.merchantId = order.getMerchantId();
        req.applicationID = order.getApplicationID();
        req.amount = order.getAmount();
        req.requestId = order.getRequestId();
        req.sign = order.getSign();
        HMSAgent.Pay.pay(req, (retCode, payInfo) -> {
            if (payListener == null) {
                return;
            }
            if (retCode == PayStatusCodes.PAY_STATE_SUCCESS && payInfo != null) {
                payListener.onSuccess(payInfo.getOrderID());
            } else if (retCode == PayStatusCodes.PAY_STATE_CANCEL) {
                payListener.onCancel();
            } else {
                payListener.onFail(payInfo == null ? null : payInfo.getErrMsg());
            }
        });
    }
}
