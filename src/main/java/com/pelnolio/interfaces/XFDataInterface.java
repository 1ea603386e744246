/*
 * No-argument notifications that modules implement to react after a successful login or payment.
 */
package com.pelnolio.interfaces;

/**
 * 登录、支付成功后通知各模块
 */
public interface XFDataInterface {
    void onLoginSuccess();

    void onPaySuccess();
}
