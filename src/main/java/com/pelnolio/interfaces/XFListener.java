/*
 * Game-side callbacks for login, payment, logout and account switch; successes carry an
 * OnlineUser, failures a message.
 */
package com.pelnolio.interfaces;

import com.pelnolio.define.OnlineUser;

/**
 * 登录、支付结果监听
 */
public interface XFListener {
    void onLoginSuccess(OnlineUser user);

    void onLoginFailed(String msg);

    void onSdkLogout();

    void onSdkSwitch();

    void onPaySuccess(OnlineUser user);

    void onPayFailed(String msg);
}
