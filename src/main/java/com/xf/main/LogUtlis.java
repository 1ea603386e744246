/*
 * Writes each message at info level under one fixed tag.
 */
package com.xf.main;

import android.util.Log;

public class LogUtlis {
    public static final String TAG = "wzcq";

    public static void log(String txt){
        Log.i(TAG, txt);
    }
}
