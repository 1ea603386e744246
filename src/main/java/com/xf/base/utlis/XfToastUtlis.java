/*
 * Shows a short toast from any thread by posting to the main looper.
 */
package com.xf.base.utlis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具，可在任意线程调用
 */
public class XfToastUtlis {

    public static void showShort(final Context context, final String msg) {
        // The toast appears after showShort returns, once the main thread runs the posted task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
