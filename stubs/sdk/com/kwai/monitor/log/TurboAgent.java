/*
 * Stand-in for Kuaishou's TurboAgent (com.kwai.monitor.log), which no registry serves: logs each
 * event with its values under the tag "TurboAgent".
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName + " appChannel=" + config.appChannel
                + " oaid=" + (config.oaidProxy == null ? null : config.oaidProxy.getOAID()) + " debug=" + config.enableDebug);
    }

    public static void onPay(int money) {
        Log.i(TAG, "onPay money=" + money);
    }

    public static void onOrderPayed(int money) {
        Log.i(TAG, "onOrderPayed money=" + money);
    }

    public static void onGameCreateRole(String roleName) {
        Log.i(TAG, "onGameCreateRole roleName=" + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        Log.i(TAG, "onGameUpgradeRole level=" + level);
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPageResume(Activity activity) {
        Log.i(TAG, "onPageResume " + activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        Log.i(TAG, "onPagePause " + activity.getClass().getName());
    }
}
