/*
 * Stand-in for ByteDance AppLog's GameReportHelper (com.bytedance.applog), which no registry
 * serves: logs each event with its values under the tag "AppLog".
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i(AppLog.TAG, "onEventPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " isSuccess=" + isSuccess + " amount=" + amount);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(AppLog.TAG, "onEventRegister method=" + method + " isSuccess=" + isSuccess);
    }
}
