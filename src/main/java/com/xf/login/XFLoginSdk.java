/*
 * Connects the game to the login dialogs. init copies APPID, APPKEY and PACKAGEID from manifest
 * meta-data into Constant where they are empty, and starts the one-key login check. onLogin stores
 * the Activity and callback in static fields and opens one of three dialogs. Dialogs report back
 * by posting to the static main-thread handler, which saves the session, shows or removes the
 * float window and calls the game; after a success it also requests real-name status and age.
 * onLogin must run before any dialog posts, because the handler relies on what it stored.
 */
package com.xf.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.xf.login.dialog.ContactGMDialog;
import com.xf.login.dialog.FloatDialog;
import com.xf.login.dialog.LoginHomeDialog;
import com.xf.login.dialog.LoginImmediatelyDialog;
import com.xf.login.service.FloatPresentImpl;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.ImageFileter;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.ToastUtlis;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录SDK入口：初始化、打开登录页、把登录弹框发来的消息转给游戏的回调
 */
public class XFLoginSdk {
    /**
     * First argument of OnLoginSuccess; the failure and switch cases pass an empty token and
     * openId.
     */
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_CANCEL = 1;
    public static final int LOGIN_FAILURE = 2;
    public static final int SWITCH_ACCOUNT = 4;

    /**
     * Set by onLogin and read by the handler and by GetUserInfo; a later onLogin replaces the
     * callback that any open dialog will reach.
     */
    private static Activity mActivity;
    private static XFLoginInterface mXFLoginInterface;

    /**
     * 登录弹框发来的消息：0 登录完成，2 登录失败（可带 msg|user），3 账号密码登录完成（随后的token登录再发0），
     * 4 切换账号；0 和 3 的 Bundle 带 openId|user、token|user、nickname|user
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // getData creates an empty Bundle if none was attached, so b is never null, but a
            // missing key reads as null.
            Bundle b = msg.getData();
            switch (msg.what) {
                case 0: // 登录成功
                    saveLogin(b);
                    FloatPresentImpl.getInstance().showFloat(mActivity);
                    mXFLoginInterface.OnLoginSuccess(LOGIN_SUCCESS, Constant.APPID,
                            b.getString("token|user"), b.getString("openId|user"));
                    GetUserInfo(b.getString("openId|user"), b.getString("token|user"));
                    break;
                case 2: // 登录失败
                    // A toast appears only when the dialog sent a message; the game gets
                    // LOGIN_FAILURE either way.
                    if (!TextUtils.isEmpty(b.getString("msg|user"))) {
                        ToastUtlis.showShort(mActivity, b.getString("msg|user"));
                    }
                    mXFLoginInterface.OnLoginSuccess(LOGIN_FAILURE, Constant.APPID, "", "");
                    break;
                case 3: // 账号密码登录成功
                    // Saves the session without calling the game or showing the float window.
                    saveLogin(b);
                    break;
                case 4: // 切换账号
                    // Clears only the login flag; the stored token, openId and nickname stay in
                    // preferences.
                    SPUtils.put(mActivity, "login|xfyx", false);
                    FloatPresentImpl.getInstance().destoryFloat();
                    mXFLoginInterface.OnLoginSuccess(SWITCH_ACCOUNT, Constant.APPID, "", "");
                    break;
            }
        }
    };

    // 记录当前登录的账号，支付与悬浮窗读取这些key
    private static void saveLogin(Bundle b) {
        SPUtils.put(mActivity, "login|xfyx", true);
        SPUtils.put(mActivity, "token|xfyx", b.getString("token|user"));
        SPUtils.put(mActivity, "openId|xfyx", b.getString("openId|user"));
        SPUtils.put(mActivity, "nickname|xfyx", b.getString("nickname|user"));
    }

    public static void init(final Activity ac, boolean ORIENTATION) {
        Constant.HttpCheck(ac);//切换域名
        Constant.ORIENTATION = ORIENTATION;
        try {
            ApplicationInfo appInfo = ac.getPackageManager()
                    .getApplicationInfo(ac.getPackageName(), PackageManager.GET_META_DATA);
            // Manifest values fill only blanks, so anything already set in Constant wins. APPID
            // and PACKAGEID come from getInt, so meta-data 1001 becomes "1001"; an absent key
            // reads as 0 and gives "0", which passes the emptiness check below.
            if (TextUtils.isEmpty(Constant.APPID)) {
                Constant.APPID = "" + appInfo.metaData.getInt("APPID");
            }
            if (TextUtils.isEmpty(Constant.APPKEY)) {
                Constant.APPKEY = appInfo.metaData.getString("APPKEY");
            }
            if (TextUtils.isEmpty(Constant.PACKAGEID)) {
                Constant.PACKAGEID = "" + appInfo.metaData.getInt("PACKAGEID");
            }
            // Unlike the three values above, these are always overwritten; a missing key gives
            // null.
            Constant.appid_shanyan = appInfo.metaData.getString("APPID_SHANYAN");
            Constant.appkey_shanyan = appInfo.metaData.getString("APPKEY_SHANYAN");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first empty value is reported, and init carries on regardless.
        if (TextUtils.isEmpty(Constant.APPID)) {
            Toast.makeText(ac, "APPID错误", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(Constant.APPKEY)) {
            Toast.makeText(ac, "APPKEY错误", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(Constant.PACKAGEID)) {
            Toast.makeText(ac, "PACKAGEID错误", Toast.LENGTH_LONG).show();
        }
        // 闪验初始化成功才使用一键登录
        OneKeyLoginManager.getInstance().init(ac, Constant.appid_shanyan, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.i("XFLoginSdk", "shanyan init " + code + " " + result);
                // True only for code 1022. The result arrives asynchronously, so an onLogin that
                // runs first sees whatever isshanyan held before.
                Constant.isshanyan = code == 1022;
            }
        });
    }

    /**
     * 打开第一个登录页：闪验一键登录；否则有保存的账号时选择账号；否则登录首页
     */
    public static void onLogin(Activity ac, XFLoginInterface mInterface) {
        // Stored before any dialog opens, so the handler has both when the dialog posts back.
        mActivity = ac;
        mXFLoginInterface = mInterface;
        if (Constant.isshanyan) {
            LoginImmediatelyDialog.LoginAuth(ac);
        } else if (hasSavedAccount(ac)) {
            new LoginImmediatelyDialog(ac).builder().setTitle("切换账号").setType("5").show();
        } else {
            new LoginHomeDialog(ac).builder().show();
        }
    }

    // 与LoginImmediatelyDialog.initData读取的key一致
    private static boolean hasSavedAccount(Activity ac) {
        for (String key : SPUtils.getAll(ac).keySet()) {
            if (key.endsWith("|token") || key.equals("token|kgame")) {
                return true;
            }
        }
        return false;
    }

    // 登录后查询实名状态与年龄
    private static void GetUserInfo(String openId, String token) {
        // appKey travels as a header, while appId, openId and token go in the posted map.
        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        map.put("openId", openId);
        map.put("token", token);
        FastJsonVolleyPost<JSONObject> request = new FastJsonVolleyPost<>(Constant.LOGIN_IFADULT, JSONObject.class,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        // Values pass through as sent; getIntValue gives 0 for a missing code, and
                        // getString gives null for a missing msg or age.
                        mXFLoginInterface.GetUserInfo(json.getIntValue("code"), json.getString("msg"), json.getString("age"));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or parse error reports code -1 with an empty age, so the game hears
                // back on failure too.
                mXFLoginInterface.GetUserInfo(-1, "获取实名信息失败", "");
            }
        }, map, mHeader);
        // Sets a 500000 ms initial timeout, one retry and a multiplier of 1.0. Volley adds the
        // timeout times the multiplier, so the retry gets 1000000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
    }

    public static void onEnterGame(String serverName, String roleName) {
        Constant.SAN = serverName;
        Constant.PAN = roleName;
    }

    // 退出登录：清除登录标识，移除悬浮窗
    public static void onLogout(Activity ac) {
        // Unlike message 4, this does not call the game; it only clears the flag, the float window
        // and FloatDialog.
        SPUtils.put(ac, "login|xfyx", false);
        FloatPresentImpl.getInstance().destoryFloat();
        FloatDialog.dismiss();
    }

    public static void onDestroy() {
        FloatPresentImpl.getInstance().destoryFloat();
    }

    /**
     * 登录流程不启动其他页面，没有要处理的结果；用户中心的选图请求（51990、51993）的结果由用户中心部分接手
     */
    public static void onActivityResult(Activity ac, int requestCode, int resultCode, Intent data) {
        // 联系客服选的图片（51990）：是图片才交给客服弹框
        if (requestCode == 51990 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Reached only for a successful 51990 pick that carries a Uri; any other request code,
            // including 51993, does nothing here.
            String path = getPath(ac, data.getData());
            if (path != null && ImageFileter.isImage(path)) {
                // The path reaches ContactGMDialog as message 0 on that dialog's handler, under
                // the key "picturePath".
                Message msg = ContactGMDialog.mHandler.obtainMessage(0);
                Bundle b = new Bundle();
                b.putString("picturePath", path);
                msg.setData(b);
                ContactGMDialog.mHandler.sendMessage(msg);
            } else {
                ToastUtlis.showShort(ac, "请选择gif、jpg或png图片");
            }
        }
    }

    // 选中文件的本地路径：file:// 直接取，content:// 查媒体库的路径列
    private static String getPath(Activity ac, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the DATA column is queried. A null cursor or an empty result yields null, and the
        // cursor is closed before returning.
        Cursor cursor = ac.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }
}
