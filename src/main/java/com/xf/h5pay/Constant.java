/*
 * Holds the SDK's app credentials and its endpoint URLs, each joined from a host returned by
 * Util.getUrl and a path, and picks a working host set at startup. HttpCheck probes three check
 * addresses one after another: a reply from the first keeps the default hosts, and a failure moves
 * on to the next, where a reply swaps in that set's hosts and joins every endpoint again through
 * switchUrls. The fields are mutable statics shared with the rest of the SDK, so callers read
 * whichever URL is in place when they send a request. It also has helpers for a device id and for
 * checking 11-digit numbers and email text.
 */
package com.xf.h5pay;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.xf.h5pay.utlis.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常量类
 **/

public class Constant {
    public static String SDK_VERSION = "1.0.1";
    public static boolean ORIENTATION;
    /**
     * Starts empty; XFPaySdk.init fills APPID, APPKEY and PACKAGEID from manifest meta-data, but
     * only while they are still empty.
     */
    public static String APPID = "";
    public static String APPKEY = "";
    public static String PACKAGEID = "";

    //线上域名
    public static String proxystatistics = Util.getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc3205ef7f0980e7ca");//用户配置接口，统计接口
    /**
     * A successful fallback check reassigns all three hosts, and every endpoint below starts with
     * one of them, which switchUrls relies on to cut the path back out.
     */
    public static String proxylogin = Util.getUrl("1ffd35ba1fa8de7b357b1974133c3baff2ef5eb72aaa6a13fbb550f7c82ec556");//登录注册接口
    public static String proxypay = Util.getUrl("1ffd35ba1fa8de7b6f3c49fac0ef23871189da953b3448a6");//用户支付接口
    //切换域名时检测域名
    private static String proxy3sdk_xf_check = Util.getUrl("1ffd35ba1fa8de7b533124e63bed062fefdf93146880b178ae223f1f8d1144582b637e6cf0c2e54ef8f41425214851027956be4f8bfc2901");
    private static String proxy3sdk_5199_check = Util.getUrl("1ffd35ba1fa8de7b533124e63bed062ff033963ce2f2b344d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");
    private static String proxy3sdk_xianfenggame_check = Util.getUrl("1ffd35ba1fa8de7b533124e63bed062fdb935f0de5be7d5e93265c55f06101d1d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");

    //支付接口
    public static String PAY_REQUESTORDERID = proxypay + Util.getUrl("16eed453b13abb62f3e5b42b36a6896c3a53cbd72e9bc2148fc3c87e2b9f3b9b4cf622fcd71ab231");
    /**
     * Static fields are set in declaration order, so each host must be declared above the
     * endpoints built on it.
     */
    public static String LOGIN_SMSCODE = proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b454298467a6a97e3415c");
    public static String LOGIN_VERIFYCODE = proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542a6ada86a64e6f5c8249213f3604c96c6");
    public static String LOGIN_BIND = proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542f6a349370513cedf");
    public static String LOGIN_VERIFYUSERNAME = proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542002f19032bcb6f4f3fcfd3f28827c9dc");
    /**
     * Unlike its neighbours this path is a plain literal, but it is joined to proxylogin the same
     * way and is moved to a new host like the others.
     */
    public static String PAY_COMPULSORYSTATUS = proxylogin + "/fire-login/api/auth/identity/compulsoryStatus";
    public static String PAY_CERTSAVE = proxylogin + Util.getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b45426711265ef1ad799445836e5859e71a3a");
    /**
     * Built on proxystatistics, so switchUrls cuts it by that host's old length.
     */
    public static String PAY_OPERATION = proxystatistics + Util.getUrl("ad635d480444b5b46e1573e85f86bdf7a344743823218609ba6aa53e4129baa494f8d5cd9b3b4626");

    /**
     * Reassigned by a fallback check but left out of switchUrls, since no endpoint is built on it.
     */
    public static String official = Util.getUrl("73528e9a8b61168b260f29543548f8a5fbb550f7c82ec556");//官网

    public static String PAY_EXISTORDER = proxypay + Util.getUrl("16eed453b13abb62f3e5b42b36a6896c2bdc6b01d4e83a92c0157220257840b9");

    /**
     * Sends an asynchronous GET and returns at once; the outcome arrives later through the
     * listeners. A reply of any content leaves every URL unchanged, while any Volley error, such
     * as a timeout or a non-2xx status, hands over to HttpCheck5199.
     */
    public static void HttpCheck(final Context ctx) {
        RequestQueue xf_queues = Volley.newRequestQueue(ctx);
        // Each check makes its own queue, and this listener stops it once its single request
        // completes, whether it succeeded or failed, so its worker threads do not keep running.
        xf_queues.addRequestFinishedListener(finished -> xf_queues.stop());
        StringRequest xf_request = new StringRequest(Request.Method.GET, proxy3sdk_xf_check,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                HttpCheck5199(ctx);
            }
        });
        xf_queues.add(xf_request);
    }

    /**
     * Second probe, run only after the first failed: a reply moves every host field, plus official
     * and user, to this set, and an error moves on to HttpCheckXianfenggame.
     */
    private static void HttpCheck5199(Context ctx) {
        RequestQueue xf5199_queues = Volley.newRequestQueue(ctx);
        xf5199_queues.addRequestFinishedListener(finished -> xf5199_queues.stop());
        StringRequest xf5199_request = new StringRequest(Request.Method.GET, proxy3sdk_5199_check,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The old hosts are captured before reassignment because switchUrls needs
                        // their lengths to cut each endpoint's path off its old host; capturing
                        // them afterwards would give the new lengths.
                        String login = proxylogin, pay = proxypay, statistics = proxystatistics;
                        proxylogin = Util.getUrl("1ffd35ba1fa8de7b357b1974133c3baf90a44d5bfb3df462b84087e9960716f8");
                        proxypay = Util.getUrl("1ffd35ba1fa8de7b6f3c49fac0ef2387e58b2ffa2abe319bfbb550f7c82ec556");
                        proxystatistics = Util.getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc8b44b1420f00ff3b45836e5859e71a3a");
                        official = Util.getUrl("73528e9a8b61168b33901e5af915588db84087e9960716f8");//官网
                        user = Util.getUrl("1ffd35ba1fa8de7b79c53b3812efe154dfb14d937f6c2367");
                        switchUrls(login, pay, statistics);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                HttpCheckXianfenggame(ctx);
            }
        });
        xf5199_queues.add(xf5199_request);
    }

    /**
     * Last probe: a reply switches to its own host set the same way, and an error leaves the
     * default hosts in place.
     */
    private static void HttpCheckXianfenggame(Context ctx) {
        RequestQueue xianfenggame_queues = Volley.newRequestQueue(ctx);
        xianfenggame_queues.addRequestFinishedListener(finished -> xianfenggame_queues.stop());
        StringRequest xianfenggame_request = new StringRequest(Request.Method.GET, proxy3sdk_xianfenggame_check,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Same order as in HttpCheck5199: capture the old hosts, reassign, then
                        // join the endpoints again.
                        String login = proxylogin, pay = proxypay, statistics = proxystatistics;
                        proxylogin = Util.getUrl("1ffd35ba1fa8de7b357b1974133c3bafc2e5b8acb43a2c440ef9a8d722b28493b84087e9960716f8");//登录注册接口
                        proxypay = Util.getUrl("1ffd35ba1fa8de7b6f3c49fac0ef23877c1f241f0699b6e3a01a6cedfa89adf6fbb550f7c82ec556");//用户支付接口
                        proxystatistics = Util.getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc25872cd86a9b5d67204594388a785bba45836e5859e71a3a");//用户配置接口，统计接口
                        official = Util.getUrl("73528e9a8b61168bea4765c53e51c8630ef9a8d722b28493b84087e9960716f8");//官网
                        user = Util.getUrl("1ffd35ba1fa8de7b58a60286c448e5583bd52f82979e127ce318d218886222a0");
                        switchUrls(login, pay, statistics);
                    }
                }, new Response.ErrorListener() {
            // No further fallback exists, so the URLs stay as they were built at class init.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        xianfenggame_queues.add(xianfenggame_request);
    }

    /**
     * After a domain check has switched the hosts, joins each endpoint URL again: its path, kept
     * from the URL joined on the old host, goes onto the host now set.
     */
    private static void switchUrls(String login, String pay, String statistics) {
        // For example, if the old pay host was 20 characters and PAY_REQUESTORDERID is that host
        // plus a path, substring(20) yields just the path, which is then put after the new
        // proxypay.
        PAY_REQUESTORDERID = proxypay + PAY_REQUESTORDERID.substring(pay.length());
        PAY_EXISTORDER = proxypay + PAY_EXISTORDER.substring(pay.length());
        LOGIN_SMSCODE = proxylogin + LOGIN_SMSCODE.substring(login.length());
        LOGIN_VERIFYCODE = proxylogin + LOGIN_VERIFYCODE.substring(login.length());
        LOGIN_BIND = proxylogin + LOGIN_BIND.substring(login.length());
        LOGIN_VERIFYUSERNAME = proxylogin + LOGIN_VERIFYUSERNAME.substring(login.length());
        // PAY_COMPULSORYSTATUS and PAY_CERTSAVE are built on proxylogin, so they are cut by the
        // login host's length, not the pay host's.
        PAY_COMPULSORYSTATUS = proxylogin + PAY_COMPULSORYSTATUS.substring(login.length());
        PAY_CERTSAVE = proxylogin + PAY_CERTSAVE.substring(login.length());
        PAY_OPERATION = proxystatistics + PAY_OPERATION.substring(statistics.length());
    }


    /**
     * Set at class init like the fields above; only the fallback checks change it, and switchUrls
     * does not touch it.
     */
    public static String user = Util.getUrl("1ffd35ba1fa8de7bb7f9e8a695fb4bc4b84087e9960716f8");


    /**
     * 获取当前设备IMEI号
     **/

    public static String DEVICEID(Context context) {
        // Starts empty: if the telephony lookup throws, for example without phone-state
        // permission, the empty string is returned, because only a null result falls back to
        // Build.SERIAL.
        String aid = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            aid = tm.getDeviceId();
        } catch (Exception e) {
        }
        if (aid == null) {
            aid = Build.SERIAL;
        }

        return aid;
    }

    /**
     * 验证11位电话号码
     **/
    public static boolean isNumeric(String str) {
        // Only strings exactly 11 characters long are tested, and a null str throws
        // NullPointerException at length(). matches() must cover the whole string, so
        // "13800138000" gives true and "1380013800a" gives false.
        boolean flag = false;
        if (str.length() == 11) {
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(str);
            if (isNum.matches()) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 验证是否是邮箱
     **/
    public static boolean isEmail(String strEmail) {
        String strPattern = "([a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)";

        Pattern p = Pattern.compile(strPattern);

        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

}
