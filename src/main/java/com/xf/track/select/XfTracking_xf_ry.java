/*
 * Sends registration, login, payment and shutdown events to the Tracking SDK. init turns on debug
 * mode, reads the tracking id and package id through XfPlatformParam, and starts the SDK with the
 * Application object. Each method first calls JarCheck.XfCheclJar; when it returns true, init only
 * logs and the other methods do nothing.
 */
package com.xf.track.select;

import android.app.Activity;

import com.reyun.tracking.sdk.Tracking;
import com.xf.base.utlis.XfPlatformParam;
import com.xf.track.utils.JarCheck;
import com.xf.track.utils.XFTrackingLog;

public class XfTracking_xf_ry {


    public static void init(Activity activity) {
        //检查必要的jar包是否存在
        if (JarCheck.XfCheclJar(JarCheck.ReYun)) {
            XFTrackingLog.error("未检测到热云SDK");
        } else {
            Tracking.setDebugMode(true);

            //热云参数
            String reyunId = "" + XfPlatformParam.getRyTrackingId(activity);
            // The package id, not a channel value, is what gets passed as the SDK's channel id.
            String channelId = "" + XfPlatformParam.getPackageId(activity);
            XFTrackingLog.log("热云（reyunId=" + reyunId + ",channelId=" + channelId + "）");

            //热云初始化
            Tracking.initWithKeyAndChannelId(activity.getApplication(), reyunId, channelId);
        }
    }

    /**
     * 点亮成功之后调用（热云注册）
     * @openID 用户点亮后的返回值，必须保证唯一性
     */
    public static void onRegister(String openID) {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.ReYun)) {
            Tracking.setRegisterWithAccountID(openID);
        }
    }

    /**
     * 充值
     * @payNO 充值订单号，确保唯一
     * @payNum 充值金额，单位：分
     */
    public static void onPay(String payNO, int payNum) {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.ReYun)) {

            // Float division keeps the cents, so a payNum of 1999 becomes 19.99. That same amount
            // goes to both the order record and the payment record under payNO.
            float payment = payNum / 100f;
            String currencyType = "CNY";
            String paymentType = "xfpay";

            Tracking.setOrder(payNO, currencyType, payment);
            Tracking.setPayment(payNO, paymentType, currencyType, payment);
        }
    }

    /**
     * 登录成功后调用（热云登录）
     * @openID 用户点亮后的返回值，必须保证唯一性
     */
    public static void onLoginSuccess(String openID) {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.ReYun)) {
            Tracking.setLoginSuccessBusiness(openID);
        }
    }

    public static void onDestroy() {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.ReYun)) {
            Tracking.exitSdk();
        }
    }
}
