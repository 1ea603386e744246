/*
 * Fans game events out to three tracking SDK wrappers and reports most of them to an advertising
 * server as form POSTs. init runs first: it starts the wrappers, checks the network and reports
 * activation only when DataConfig has no "activation" record yet. onRegister and onLoginSuccess
 * store the openId that later role and pay reports carry, so those reports send an empty openId
 * before any login. Every report sends the same base fields first and the event's own pairs after
 * them.
 */
package com.xf.track;

import android.app.Activity;

import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;
import com.pelnolio.utils.platform.PlatformParam;
import com.xf.base.utlis.XfPlatformParam;
import com.xf.track.config.DataConfig;
import com.xf.track.config.UrlConfig;
import com.xf.track.select.XfTracking_xf_ks;
import com.xf.track.select.XfTracking_xf_ry;
import com.xf.track.select.XfTracking_xf_tt;
import com.xf.track.utils.XFTrackingLog;

import java.net.URLEncoder;

/**
 * 统计入口：各事件转给头条、快手、热云，并汇报到广告服务器
 */
public class XFTracking {

    //登录成功后的用户id，角色和充值汇报时一并带上
    private static String openId = "";

    /**
     * 初始化三家统计，检测网络，首次安装汇报激活
     */
    public static void init(Activity activity, boolean debug) {
        XFTrackingLog.log("XFTracking init debug=" + debug);
        XfTracking_xf_tt.init(activity);
        XfTracking_xf_ks.init(activity);
        XfTracking_xf_ry.init(activity);
        UrlConfig.HttpCheck(activity);
        //激活每次安装只汇报一次
        if (!DataConfig.isRecord("activation")) {
            // The record is written before the report goes out and regardless of its reply, so
            // later init calls skip activation while the record exists.
            DataConfig.setRecord("activation");
            report(UrlConfig.advert_activation);
        }
    }

    /**
     * Only two of the three wrappers take resume and pause, and onDestroy goes only to the third.
     */
    public static void onResume(Activity activity) {
        XfTracking_xf_tt.onResume(activity);
        XfTracking_xf_ks.onResume(activity);
    }

    public static void onPause(Activity activity) {
        XfTracking_xf_tt.onPause(activity);
        XfTracking_xf_ks.onPause(activity);
    }

    public static void onDestroy() {
        XfTracking_xf_ry.onDestroy();
    }

    /**
     * 拉起登录（登录结果在onLoginSuccess汇报）
     */
    public static void onLogin() {
        XFTrackingLog.log("XFTracking onLogin");
    }

    /**
     * 注册
     */
    public static void onRegister(String openID) {
        // Stored so that later role and pay reports name this user.
        openId = openID;
        XfTracking_xf_ry.onRegister(openID);
        XfTracking_xf_ks.onRegister();
        report(UrlConfig.advert_register, "openId", openID);
    }

    /**
     * 登录成功
     */
    public static void onLoginSuccess(String openID) {
        // Replaces any openId from an earlier register or login.
        openId = openID;
        XfTracking_xf_ry.onLoginSuccess(openID);
        report(UrlConfig.advert_login, "openId", openID);
    }

    /**
     * 选服（三家SDK与广告服务器都没有对应事件）
     */
    public static void onSelectServer() {
        XFTrackingLog.log("XFTracking onSelectServer");
    }

    public static void onCreateRole(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        XfTracking_xf_ks.onCreateRole(roleName);
        XfTracking_xf_tt.onCreateRole();
        reportRole(UrlConfig.advert_player_create, serverId, serverName, roleId, roleName, roleLevel);
    }

    public static void onEnterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        reportRole(UrlConfig.advert_player_enter, serverId, serverName, roleId, roleName, roleLevel);
    }

    public static void onRoleUp(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        XfTracking_xf_ks.onRoleUp(roleLevel);
        reportRole(UrlConfig.advert_player_level, serverId, serverName, roleId, roleName, roleLevel);
    }

    /**
     * 充值
     * @money 充值金额，单位：分
     */
    public static void onPay(String orderId, int money, String roleLv) {
        // money is in fen and is passed as an int to each wrapper; the server gets it as a decimal
        // string, so 600 goes out as money=600.
        XfTracking_xf_ry.onPay(orderId, money);
        XfTracking_xf_ks.onPay(money);
        XfTracking_xf_tt.onPay(money);
        report(UrlConfig.advert_player_recharge, "openId", openId, "orderId", orderId, "money", money + "", "roleLevel", roleLv);
    }

    /**
     * Keeps one field order for the create, enter and level reports.
     */
    private static void reportRole(String url, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        report(url, "openId", openId, "serverId", serverId, "serverName", serverName, "roleId", roleId,
                "roleName", roleName, "roleLevel", roleLevel);
    }

    /**
     * 以表单POST汇报，带上广告参数、设备、系统与版本，再加事件的键值对
     */
    private static void report(final String url, String... pairs) {
        // The advert keys are read from the Activity that PlatformParam holds, not from the one
        // given to init.
        Activity act = PlatformParam.getActivity();
        String[] base = {"appKey", XfPlatformParam.getAdvertAppKey(act), "subKey", XfPlatformParam.getAdvertSubKey(act),
                "deviceId", PlatformParam.getDeviceId(), "os", UrlConfig.os, "version", UrlConfig.version};
        StringBuilder param = new StringBuilder();
        try {
            // Walks base and then pairs two entries at a time as key and value, with "&" before
            // every key except the first; values are URL-encoded as UTF-8 and a null value becomes
            // empty, while keys are sent as given. For example, the pair openId and "a b" ends the
            // body with "&openId=a+b".
            for (String[] list : new String[][]{base, pairs}) {
                for (int i = 0; i < list.length; i += 2) {
                    param.append(param.length() == 0 ? "" : "&").append(list[i]).append("=")
                            .append(URLEncoder.encode(list[i + 1] == null ? "" : list[i + 1], "UTF-8"));
                }
            }
        } catch (Exception e) {
            // The catch only prints the trace; the part built so far is still posted.
            e.printStackTrace();
        }
        // The reply is only logged: callers get no result and nothing is retried.
        HttpReq.sendPost(url, param.toString(), new RespCallBack() {
            @Override
            public void execute(String resp) {
                XFTrackingLog.log(url + " -> " + resp);
            }
        });
    }
}
