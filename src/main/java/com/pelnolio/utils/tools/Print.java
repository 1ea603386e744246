/*
 * Static helpers that write info-level logcat entries under the fixed tag "XF_SDK", optionally
 * with a throwable's stack trace, and show a short toast on the activity returned by
 * ActivityTool.getActivity().
 */
package com.pelnolio.utils.tools;

import android.util.Log;
import android.widget.Toast;

import com.pelnolio.utils.platform.ActivityTool;

/**
 * 自定义打印
 */
public class Print {

    /**
     * 打印信息
     */
    public static void log(String context) {
        Log.i("XF_SDK", context);
    }

    /**
     * 打印异常
     */
    public static void log(String msg, Throwable t) {
        Log.i("XF_SDK", msg, t);
    }

    /**
     * Toast显示
     */
    public static void showToast(String context) {
        Toast.makeText(ActivityTool.getActivity(), context, Toast.LENGTH_SHORT).show();
    }

}
