/*
 * Supplies one app-wide one-second guard against repeated taps, shared through a static timestamp.
 */
package com.xf.login.utlis;

import android.app.Application;

public class XfUtlisApplication extends Application {

    // 记录上次点击的时间，保证快速点击失效
    private static long lastClickTime;


    /**
     * Synchronized, so concurrent callers see one timestamp. Returns true for a call less than
     * 1000 ms after the last accepted one. Rejected calls do not move the timestamp: calls at
     * 10000, 10500 and 11000 ms return false, true, false.
     */
    public synchronized static boolean isFastClick() {
        boolean isFastClick = false;
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            isFastClick = true;
        } else {
            lastClickTime = time;
        }
        return isFastClick;
    }
}
