/*
 * Stand-in for Reyun's Tracking (com.reyun.tracking.sdk), which no registry serves: logs each
 * event with its values under the tag "Tracking".
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode debug=" + debug);
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId appKey=" + appKey + " channelId=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID accountId=" + accountId);
    }

    public static void setOrder(String orderNo, String currencyType, float amount) {
        Log.i(TAG, "setOrder orderNo=" + orderNo + " currencyType=" + currencyType + " amount=" + amount);
    }

    public static void setPayment(String orderNo, String paymentType, String currencyType, float amount) {
        Log.i(TAG, "setPayment orderNo=" + orderNo + " paymentType=" + paymentType + " currencyType=" + currencyType
                + " amount=" + amount);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "setLoginSuccessBusiness accountId=" + accountId);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }
}
