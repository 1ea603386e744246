/*
 * Tells whether a tracking SDK is on the classpath by loading one class from it by name; the three
 * constants are the class names to pass.
 */
package com.xf.track.utils;

/**
 * 检查各统计SDK的jar包是否存在
 */
public class JarCheck {
    public static final String KuaiShou = "com.kwai.monitor.log.TurboAgent";
    public static final String ReYun = "com.reyun.tracking.sdk.Tracking";
    public static final String TouTiao = "com.bytedance.applog.AppLog";

    /**
     * 找不到该SDK的类时返回true
     */
    public static boolean XfCheclJar(String className) {
        try {
            // When the class is found, Class.forName also runs its static initializer.
            Class.forName(className);
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }
}
