package com.xf.h5pay;

/**
 * 支付结果回调：code 为 XFPaySdk.PAY_SUCCESS / PAY_CANCEL，orderId 为本次订单号
 */
public interface IXFPayCallback {
    /**
     * orderId lets the caller match the result to the order it started.
     */
    void OnPayComplete(int code, String orderId);
}
