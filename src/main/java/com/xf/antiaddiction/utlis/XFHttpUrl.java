/*
 * Static anti-addiction endpoint strings: five append a path to the shared base when the class
 * loads, while certOpen is a separate address ending in '?' so query parameters can follow.
 */
package com.xf.antiaddiction.utlis;

/**
 * 专门放防沉迷url的对象
 */
public class XFHttpUrl {
    private static String url = "https://service.example/account/";

    public static String loginTime = url + "loginTime";     //登录时间请求
    public static String logoutTime = url + "logoutTime";    //退出时间请求
    public static String loginStatus = url + "loginStatusDb";   //登录上报状态
    public static String payStatus = url + "payStatusDb";   //支付上报状态
    public static String timeLeft = url + "timeLeft";       //时间限制
    public static String certOpen = "https://proxy.example/fire-service/data/certOpen?";    //打开实名中心
}
