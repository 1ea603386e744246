/*
 * Reads per-build configuration from the application's manifest meta-data. Each getter passes a
 * fixed key to getMetaDataString or getMetaDataInt, which fetch the application info with
 * GET_META_DATA on every call. On any failure they print the stack trace, show a short toast
 * asking to check the configuration, and return the default.
 */
package com.xf.base.utlis;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道参数类
 * 通过此类的静态方法从meta-data中获取参数
 */
public class XfPlatformParam {

    //平台参数
    public static int getAppId(Context context) {
        // Read as an int, so the manifest value must be numeric; Android stores a numeric value as
        // a number, and getString would not return it.
        return XfPlatformParam.getMetaDataInt(context, "APPID");
    }

    public static String getAppKey(Context context) {
        return XfPlatformParam.getMetaDataString(context, "APPKEY");
    }

    public static int getPackageId(Context context) {
        return XfPlatformParam.getMetaDataInt(context, "PACKAGEID");
    }

    public static int getSdkId(Context context) {
        return XfPlatformParam.getMetaDataInt(context, "SDKID");
    }

    //广告参数
    public static String getAdvertAppKey(Context context) {
        return XfPlatformParam.getMetaDataString(context, "ADVERT_APP_KEY");
    }

    public static String getAdvertSubKey(Context context) {
        return XfPlatformParam.getMetaDataString(context, "ADVERT_SUB_KEY");
    }

    public static String getRyTrackingId(Context context) {
        return XfPlatformParam.getMetaDataString(context, "RYTRACKINGID");
    }

    public static String getAppName(Context context) {
        return XfPlatformParam.getMetaDataString(context, "APPNAME");
    }

    public static int getAid(Context context) {
        return XfPlatformParam.getMetaDataInt(context, "AID");
    }

    public static String getChannel(Context context) {
        return XfPlatformParam.getMetaDataString(context, "CHANNEL");
    }

    //闪验参数
    public static String getAppIdShanYan(Context context) {
        return XfPlatformParam.getMetaDataString(context, "APPID_SHANYAN");
    }

    public static String getAppKeyShanYan(Context context) {
        return XfPlatformParam.getMetaDataString(context, "APPKEY_SHANYAN");
    }

    //快手参数
    public static int getKsId(Context context) {
        return XfPlatformParam.getMetaDataInt(context, "KsId");
    }

    public static String getKsName(Context context) {
        return XfPlatformParam.getMetaDataString(context, "KsName");
    }


    //解析字符型
    public static String getMetaDataString(Context context, String metaName) {
        // "" is returned only when an exception is thrown; a missing key yields null from
        // Bundle.getString.
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the manifest declares no meta-data, metaData is null and this line throws into
            // the catch below.
            value = appInfo.metaData.getString(metaName);
        } catch (Exception e) {
            e.printStackTrace();
            XfToastUtlis.showShort(context, "请检查参数配置");
        }
        return value;
    }

    //解析int型
    public static int getMetaDataInt(Context context, String metaName) {
        // 0 is both the failure default and what Bundle.getInt gives for a missing or non-int key,
        // so callers cannot tell those cases from a configured 0.
        int value = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(metaName);
        } catch (Exception e) {
            e.printStackTrace();
            XfToastUtlis.showShort(context, "请检查参数配置");
        }
        return value;
    }


}
