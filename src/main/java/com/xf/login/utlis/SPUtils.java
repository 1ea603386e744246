/*
 * Reads and writes one private preferences file. Booleans and Integers are stored with their own
 * types, and everything else is stored as text. On read the default value's type chooses the
 * lookup, and any other stored value comes back as a string.
 */
package com.xf.login.utlis;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences工具，登录与支付共用一个文件
 */
public class SPUtils {
    private static final String FILE_NAME = "xf_share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Any value that is not a Boolean or an Integer is stored as its String.valueOf text,
            // so a Long 5 is stored as 5 and null as the text null.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after put already sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        // Reading the raw map means a stored int read with a String default comes back as its
        // text, for example 5; a missing key returns the default unchanged.
        Object value = sp.getAll().get(key);
        return value == null ? defaultObject : String.valueOf(value);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        return sp(context).getAll();
    }
}
