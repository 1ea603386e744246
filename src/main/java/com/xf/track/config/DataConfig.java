/*
 * Keeps per-install flags and reads stored config strings through SharedPreferences opened on the
 * activity that PlatformParam.getActivity() returns. isRecord and setRecord share the "AdTracking"
 * file: setRecord writes true under a key and isRecord reads it back, so a caller can check a flag
 * and then mark the event as done. getConfig reads strings from the separate "pelnolio_data" file.
 * Each method catches any exception and falls back to its default.
 */
package com.xf.track.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnolio.utils.platform.PlatformParam;
import com.xf.track.utils.XFTrackingLog;

public class DataConfig {

    /**
     * Returns false both when the key was never set and when the activity or preferences can't be
     * reached.
     */
    public static boolean isRecord(String paramName) {
        boolean result = false;
        try {
            SharedPreferences preferences = PlatformParam.getActivity().getSharedPreferences("AdTracking", Context.MODE_PRIVATE);
            result = preferences.getBoolean(paramName, false);
        }catch (Exception e) {
            e.getCause();
        }
        return result;
    }

    public static void setRecord(String paramName) {
        try {
            SharedPreferences preferences = PlatformParam.getActivity().getSharedPreferences("AdTracking", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(paramName, true);
            // commit writes synchronously, so an isRecord call made after this returns sees true.
            editor.commit();
        }catch (Exception e) {
            e.getCause();
        }
    }

    public static String getConfig(String paramName) {
        // This initial value survives only when an exception is thrown. A missing key yields null,
        // after LogConfig.OPENID_NULL is logged.
        String result = "";
        try{
            SharedPreferences preferences = PlatformParam.getActivity().getSharedPreferences("pelnolio_data", Context.MODE_PRIVATE);
            String value = preferences.getString(paramName, null);
            if (value == null) {
                XFTrackingLog.error(LogConfig.OPENID_NULL);
                result = preferences.getString(paramName, null);
            }else{
                result = preferences.getString(paramName, null);
            }
        } catch (Exception e) {
            e.getCause();
        }
        return result;
    }
}
