/*
 * Stand-in for the ad wrapper's TToast (com.egret.openadsdk.sdk), which no registry serves.
 */
package com.egret.openadsdk.sdk;

import android.content.Context;
import android.widget.Toast;

public class TToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
