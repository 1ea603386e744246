/*
 * Declares a class whose methods all have only native signatures, so the Java side fixes just its
 * call shapes and static storage: one instance reference, an initialization flag, a context, a
 * callback, a lock, a worker thread with its handler, three IdSource references and four cached
 * strings.
 */
package com.bun.miitmdid.supplier.device;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

// All behaviour is implemented in native code; the static fields hold state that the native side manages.

public class DeviceIdHelper {

    private static DeviceIdHelper instance = null;
    private static boolean initialized = false;

    private static Context context;
    private static IdCallback callback = null;
    /**
     * The only field built at class load; every other static starts as null or false.
     */
    private static Object lock = new Object();
    private static HandlerThread workerThread = null;
    private static Handler workerHandler = null;

    private static IdSource primarySource = null;

    /**
     * Each cached value stays null until something assigns it.
     */
    private static String cachedOaid = null;
    private static String cachedVaid = null;
    private static String cachedUdid = null;
    private static String cachedAaid = null;

    private static IdSource secondarySource = null;
    private static IdSource fallbackSource = null;

    /**
     * Private, so outside code cannot construct instances directly.
     */
    private DeviceIdHelper() { }

    public static native DeviceIdHelper a(Context context);

    public static native String a(String key, String defaultValue);

    private static native void a(Context ctx, int code, String value);

    private native void b(int code, String value);

    static native String access$7100(String value);

    public static native void c();

    static native IdCallback access$7200();

    static native Object access$7300();

    private static native void f();

    public native String a(String name);

    public native void a(int code, String value);

    public native boolean a();

    public native String b();

    public native String b(String key);
}
