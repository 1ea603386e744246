/*
 * Wraps a native signing call from the XfGame library, which is loaded when the class loads.
 */
package com.xf.base.utlis;

public class XfJniUtlis {
    static {
        System.loadLibrary("XfGame");
    }

    public native String getSign(String str, String key);
}
