/*
 * Process-wide static fields for user and order data, shared by every reader and writer without
 * synchronization.
 */
package com.pelnolio.define;

/**
 * 混合sdk服务器返回的用户及订单数据
 */
public class UserData {
    public static int uid;
    public static String uin;
    public static int sdkId;
    public static String token;
    public static String extn;
    public static String orderId;
    public static String money;
}
