/*
 * Public entry point: init starts the host check, stores the orientation and fills APPID, APPKEY
 * and PACKAGEID from manifest meta-data. sdkPay hands a payment to XFPayDirector unless it comes
 * within two seconds of the last accepted one. The PAY_ constants are the result codes passed to
 * the callback.
 */
package com.xf.h5pay;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xf.h5pay.bean.XFPayBean;

import org.json.JSONException;

public class XFPaySdk {

    public static final int PAY_DEFAULT = 0;
    public static final int PAY_SUCCESS = 1000;
    public static final int PAY_FAILED = 1001;
    public static final int PAY_CANCEL = 1002;

    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // lastClickTime moves only when a call is accepted, so taps at 0, 1500 and 2100 ms give
        // false, true, false: 1500 is inside the window, and 2100 is 2100 ms after the last
        // accepted tap.
        if ( time - lastClickTime < 2000  ) {//2秒内的重复点击
            return true;//若小于最小值 返回true
        }
        lastClickTime = time;
        return false;
    }

    public static void sdkPay(final Activity ac, XFPayBean mXFPayBean, IXFPayCallback callback) {

        Log.i("xjb666","1111111");
        // A call rejected here returns silently without invoking the callback.
        if (!isFastClick()) {

                try {
                    Log.i("xjb666","2222222222");
                    XFPayDirector.getInstance().initPaymentSdk(ac,mXFPayBean,callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                 }

        }
    }

    public static void init(Activity ac,boolean ORIENTATION){
        // The host check runs asynchronously, so init returns before any host switch.
        Constant.HttpCheck(ac);//切换域名
        Constant.ORIENTATION = ORIENTATION;
        try {
            ApplicationInfo appInfo = ac.getPackageManager()
                    .getApplicationInfo(ac.getPackageName(), PackageManager.GET_META_DATA);

            // Values already set in code are kept; meta-data only fills the empty ones.
            if (TextUtils.isEmpty(Constant.APPID)) {
                // getInt returns 0 when the key is absent; that stays empty so the toast below fires.
                Constant.APPID = appInfo.metaData.getInt("APPID") == 0 ? "" : "" + appInfo.metaData.getInt("APPID");
            }
            if (TextUtils.isEmpty(Constant.APPKEY)) {
                Constant.APPKEY = appInfo.metaData.getString("APPKEY");
            }
            if (TextUtils.isEmpty(Constant.PACKAGEID)) {
                Constant.PACKAGEID = appInfo.metaData.getInt("PACKAGEID") == 0 ? "" : ""+appInfo.metaData.getInt("PACKAGEID");
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first missing value gets a toast, checked in the order APPID, APPKEY,
        // PACKAGEID.
        if (TextUtils.isEmpty(Constant.APPID)) {
            Toast.makeText(ac,"APPID错误",Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(Constant.APPKEY)) {
            Toast.makeText(ac,"APPKEY错误",Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(Constant.PACKAGEID)) {
            Toast.makeText(ac,"PACKAGEID错误",Toast.LENGTH_LONG).show();
        }

    }


}
