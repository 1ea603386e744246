/*
 * Static holder for the current Activity, which is also forwarded to PlatformParam whenever it is
 * set.
 */
package com.pelnolio.utils.platform;

import android.app.Activity;
import android.content.res.AssetManager;

/**
 * 保存当前Activity
 */
public class ActivityTool {
    private static Activity activity = null;

    public static void setActivity(Activity act) {
        activity = act;
        PlatformParam.setActivity(act);
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Throws NullPointerException if setActivity has not run yet.
     */
    public static AssetManager getAssetManager() {
        return activity.getAssets();
    }
}
