/*
 * Writes tracking messages to the Android log under the tag XF_TRACKING, at info or error level.
 */
package com.xf.track.utils;

import android.util.Log;

/**
 * 统计日志
 */
public class XFTrackingLog {
    public static void log(String msg) {
        Log.i("XF_TRACKING", msg);
    }

    public static void error(String msg) {
        Log.e("XF_TRACKING", msg);
    }
}
