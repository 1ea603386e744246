/*
 * Keeps the MainActivity passed to init in a static field and hands it back either as itself or as
 * a Context; both getters give null until init has run.
 */
package com.xf.tools;

import android.content.Context;

import com.xf.main.MainActivity;

/**
 * 保存游戏主Activity
 */
public class ActivityTool {
    private static MainActivity activity;

    public static void init(MainActivity act) {
        activity = act;
    }

    public static MainActivity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return activity;
    }
}
