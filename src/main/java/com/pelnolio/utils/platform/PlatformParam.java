/*
 * Static helpers that read device and app facts: manifest meta-data values, a device identifier,
 * root and emulator checks, an MD5-based id and the package version. Most lookups go through the
 * Activity stored by setActivity, so that call must come first. Without it, getDeviceId and
 * getAndroId throw NullPointerException, while the meta-data readers catch the failure and return
 * their defaults. The version helpers take their own Context instead.
 */
package com.pelnolio.utils.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelnolio.utils.tools.Print;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class PlatformParam
{
    /**
     * Shared by every lookup that needs a Context; held statically until replaced by the next
     * setActivity call.
     */
    private static Activity activity = null;
    public  static String   userAgent = "";

    public static void setActivity(Activity pActivity)
    {
        activity = pActivity;
        Print.log("PlatformParam setActivity ");
    }

    public static Activity getActivity()
    {
        if (activity == null)
            Print.log("PlatformParam getActivity = null");

        return activity;
    }

    public static int getAppId()
    {
        return getMetaDataInt("APPID");
    }

    public static int getSdkId()
    {
        return getMetaDataInt("SDKID");
    }

    public static int getPackageId()
    {
        return getMetaDataInt("PACKAGEID");
    }

    public static String getAppKey()
    {
        return getMetaDataString("APPKEY");
    }

    /**
     * Uses the telephony device id when READ_PHONE_STATE is granted and falls back to ANDROID_ID
     * otherwise; a null from either source becomes an empty string, so callers never get null.
     */
    public static String getDeviceId()
    {
       String deviceid;
       TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

       if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
       {
           deviceid =  tm.getDeviceId();
       }else {
           deviceid = Settings.System.getString(getActivity().getContentResolver(), Settings.System.ANDROID_ID);
       }

       if (deviceid == null)
           deviceid = "";

       return deviceid;
    }

    /**
     * Reports 1 when the build tags contain test-keys, else 0; only Build.TAGS is inspected.
     */
    public static int isRoot()
    {
        boolean isroot = false;
        String buildtag = Build.TAGS;
        if (buildtag != null && buildtag.contains("test-keys"))
        {
            isroot = true;
        }

        return (isroot) ? 1 : 0;
    }

    /**
     * Returns 1 as soon as any listed file exists, 0 if none does.
     */
    public static int isEmulator()
    {
        String[]  known_files = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};

        for (int i = 0; i < known_files.length; i++) {
            String    file_name = known_files[i];
            File      qemu_file = new File(file_name);

            if (qemu_file.exists()) {
                return 1;
            }
        }

        return 0;
    }

    public static String getAndroId()
    {
        return Settings.System.getString(getActivity().getContentResolver(), Settings.System.ANDROID_ID);
    }

    public static String getUin()
    {
        // Takes the first ten digits of the millisecond clock, which for 13-digit values are whole
        // seconds: 1234567890123 gives 1234567890. The result therefore changes every second for
        // the same device.
        String time = String.valueOf((new Date()).getTime()).substring(0, 10);

        return md5(getDeviceId() + time);
    }

    /**
     * Masks each byte with 0xFF so negative bytes become 0..255, and pads single digits: byte -1
     * gives ff, byte 10 gives 0a; the output is twice the input length.
     */
    private static String byte2hex(byte[] b)
    {

        StringBuffer hs = new    StringBuffer(b.length);

        String stmp = "";
        int len = b.length;
        for (int n = 0; n < len; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1) {
                hs = hs.append("0").append(stmp);
            } else {
                hs = hs.append(stmp);
            }
        }
        return String.valueOf(hs);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes; null or
     * empty input returns an empty string, as does a missing MD5 algorithm.
     */
    public static String md5(String string)
    {
        String code = "";
        if (TextUtils.isEmpty(string))
        {
            return "";
        }
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());

            for (byte b : bytes)
            {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1)
                {
                    temp = "0" + temp;
                }
                code += temp;
            }
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return "";
        }
        return code;
    }

    /**
     * A missing key gives null from the Bundle, while any exception, such as a null bundle or null
     * Activity, is printed and leaves the empty-string default.
     */
    public static String getMetaDataString(String data)
    {
       String value = "";
       try {
           ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
           value =  appInfo.metaData.getString(data);

       }catch(Exception e)
       {
          e.printStackTrace();
       }
        return value;
    }

    /**
     * Missing keys and any exception both give 0, so a stored value of 0 cannot be told apart from
     * absence.
     */
    public static int getMetaDataInt(String data)
    {
        int datainfo = 0;
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            datainfo = appInfo.metaData.getInt(data);

        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return datainfo;
    }

    /**
     * Returns null when the package name is not found.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return packageInfo;
    }

    /**
     * A null PackageInfo raises the NullPointerException that leaves -1 as the result.
     */
    public static int getVersionCode(Context context)
    {
        int currentVersionCode = -1;
        try {
            currentVersionCode = getPackageInfo(context).versionCode;
        }catch (NullPointerException e)
        {

        }
        return currentVersionCode;
    }

    /**
     * Returns null under the same condition that gives -1 in getVersionCode.
     */
    public static String getVersionName(Context context)
    {
        String versionName = null;
        try {
            versionName = getPackageInfo(context).versionName;
        }catch (NullPointerException e)
        {

        }
        return versionName;
    }
}
