/*
 * Implemented by the game; XFLoginSdk invokes both methods on the main thread.
 */
package com.xf.login;

/**
 * 登录回调：登录结果（XFLoginSdk.LOGIN_SUCCESS等）与登录后的实名信息
 */
public interface XFLoginInterface {

    void OnLoginSuccess(int code, String appid, String token, String openId);

    void GetUserInfo(int code, String msg, String age);
}
