/*
 * Relays activity lifecycle events and game events from static methods to an XfModule, and runs
 * JavaScript in the game's WebView. Each static method posts a Message, carrying a string, object
 * or ints as payload, to xfHandler. That handler runs on the main looper and calls the matching
 * XfModule method. getInstance(activity) must be called before any static method, because
 * xfHandler is created only in the constructor. onInit must be posted before onAndroidToJs,
 * because the WebView is stored only when the onInit message is handled. Logout and each JS call
 * are also echoed to MainActivity.xfLoginHandler.
 */
package com.xf.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.smtt.sdk.WebView;

import dorrotix.XfModule;

//主要处理MainAcitvity与游戏引擎间的交互，所有的函数请使用static
public class XfBridge {
    //android向js发送数据
    public static final int XFMsg_onAndroidToJs = 1009;
    /**
     * Lifecycle codes 2000–2009; each is dispatched to the XfModule method of the same name.
     */
    public static final int XFMsg_onStart = 2000;
    public static final int XFMsg_onCreate = 2001;
    public static final int XFMsg_onStop = 2002;
    public static final int XFMsg_onDestroy = 2003;
    public static final int XFMsg_onResume = 2004;
    public static final int XFMsg_onPause = 2005;
    public static final int XFMsg_onRestart = 2006;
    public static final int XFMsg_onNewIntent = 2007;
    public static final int XFMsg_onConfigurationChanged = 2008;
    public static final int XFMsg_onActivityResult = 2009;

    /**
     * Game-event codes 1001–1008. Together with 1009 above, they share one switch with the
     * lifecycle codes, so all values must stay distinct.
     */
    public static final int XFMsg_onInit = 1001;
    public static final int XFMsg_onLogin = 1002;
    public static final int XFMsg_onLogout = 1003;
    public static final int XFMsg_onPay = 1004;
    public static final int XFMsg_onRoleCreate = 1005;
    public static final int XFMsg_onEnterGame = 1006;
    public static final int XFMsg_onLevelUp = 1007;
    public static final int XFMsg_onExit = 1008;
    protected Activity activity;
    public XfModule mXfModule;
    /**
     * Single instance kept by getInstance. Only the first call's activity is used; later arguments
     * are ignored.
     */
    private static XfBridge sMXfBridge = null;
    //android调js用的webview
    public WebView webview;
    /**
     * Static so the static send methods can reach it. It is set in the constructor.
     */
    public static Handler xfHandler;

    public static synchronized XfBridge getInstance(Activity activity) {
        if (sMXfBridge == null) {
            sMXfBridge = new XfBridge(activity);
        }
        return sMXfBridge;
    }

    /**
     * Passes the activity to a new XfModule before any message can be handled, since the handler
     * is created afterwards.
     */
    public XfBridge(Activity activity) {
        this.activity = activity;
        mXfModule = new XfModule();
        mXfModule.SetActivity(activity);
        // Bound to the activity's main looper, so XfModule calls and WebView loads run on the UI
        // thread whichever thread posts the message. Messages are handled in the order they are
        // sent.
        xfHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle;
                switch (msg.what) {
                    case XFMsg_onStart:
                        mXfModule.onStart();
                        break;
                    case XFMsg_onCreate:
                        mXfModule.onCreate();
                        break;
                    case XFMsg_onStop:
                        mXfModule.onStop();
                        break;
                    case XFMsg_onDestroy:
                        mXfModule.onDestroy();
                        break;
                    case XFMsg_onResume:
                        mXfModule.onResume();
                        break;
                    case XFMsg_onPause:
                        mXfModule.onPause();
                        break;
                    case XFMsg_onRestart:
                        mXfModule.onRestart();
                        break;
                    case XFMsg_onNewIntent:
                        mXfModule.onNewIntent((Intent) msg.obj);
                        break;
                    case XFMsg_onConfigurationChanged:
                        mXfModule.onConfigurationChanged((Configuration) msg.obj);
                        break;
                    case XFMsg_onActivityResult:
                        bundle = msg.getData();
                        // The two codes come from the bundle and the Intent from msg.obj, matching
                        // the four-argument sendMessage overload.
                        mXfModule.onActivityResult(bundle.getInt("requestCode"), bundle.getInt("resultCode"), (Intent) msg.obj);
                        break;
                    case XFMsg_onInit:
                        mXfModule.onInit();
                        // Stored here and read by the XFMsg_onAndroidToJs case. Because the
                        // handler works in order, a JS call posted after onInit finds the WebView
                        // already set.
                        webview = (WebView) msg.obj;
                        break;
                    case XFMsg_onLogin:
                        mXfModule.onLogin();
                        break;
                    case XFMsg_onLogout:
                        mXfModule.onLogout();
                        // After XfModule handles logout, a message whose bundle "data" is
                        // "onLogout" is passed to MainActivity.xfLoginHandler.
                        Bundle logout = new Bundle();
                        logout.putString("data", "onLogout");
                        Message LogoutLogin = new Message();
                        LogoutLogin.setData(logout);
                        MainActivity.xfLoginHandler.sendMessage(LogoutLogin);
                        break;
                    case XFMsg_onPay:
                        bundle = msg.getData();
                        mXfModule.onPay(bundle.getString("data"));
                        break;
                    case XFMsg_onRoleCreate:
                        bundle = msg.getData();
                        mXfModule.onRoleCreate(bundle.getString("data"));
                        break;
                    case XFMsg_onEnterGame:
                        bundle = msg.getData();
                        mXfModule.onEnterGame(bundle.getString("data"));
                        break;
                    case XFMsg_onLevelUp:
                        bundle = msg.getData();
                        mXfModule.onLevelUp(bundle.getString("data"));
                        break;
                    case XFMsg_onExit:
                        mXfModule.onExit();
                        break;
                    case XFMsg_onAndroidToJs:
                        bundle = msg.getData();
                        // The "data" string is a full javascript: URL, such as one built by
                        // TTAdUtils.send2JS. Loading it runs the call in the page. The same string
                        // is then copied into a new Message for MainActivity.xfLoginHandler.
                        webview.loadUrl(bundle.getString("data"));
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("data", msg.getData().getString("data"));
                        Message AndroidToJs = new Message();
                        AndroidToJs.setData(bundle2);
                        MainActivity.xfLoginHandler.sendMessage(AndroidToJs);
                        break;

                }
            }
        };


    }

    //msg的发送接口
    private static void sendMessage(int type) {
        // Sends a message with no payload, for the lifecycle codes and for onLogin, onLogout and
        // onExit.
        Message msg = xfHandler.obtainMessage(type);
        xfHandler.sendMessage(msg);
    }
    /**
     * String payloads travel in the bundle under "data", the key the onPay, onRoleCreate,
     * onEnterGame, onLevelUp and onAndroidToJs cases read.
     */
    private static void sendMessage(int type, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        Message msg = new Message();
        msg.what = type;
        msg.setData(bundle);
        xfHandler.sendMessage(msg);
    }
    /**
     * The WebView, Intent and Configuration overloads all put their payload in msg.obj, which the
     * handler casts back to the expected type.
     */
    private static void sendMessage(int type, WebView data) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = data;
        xfHandler.sendMessage(msg);
    }
    private static void sendMessage(int type, Intent data) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = data;
        xfHandler.sendMessage(msg);
    }
    private static void sendMessage(int type, Configuration data) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = data;
        xfHandler.sendMessage(msg);
    }
    /**
     * Ints go in the bundle and the Intent in msg.obj, because Message.obj holds a single object.
     */
    private static void sendMessage(int type, int requestCode, int resultCode, Intent data) {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        Message msg = new Message();
        msg.what = type;
        msg.obj = data;
        msg.setData(bundle);
        xfHandler.sendMessage(msg);
    }

    //=================================以下是接口函数======================================
    public static void onStart() {
        // Each public method below only posts a message and returns; the XfModule call happens
        // later on the main thread.
        sendMessage(XFMsg_onStart);
    }
    public static void onCreate() {
        sendMessage(XFMsg_onCreate);
    }
    public static void onStop() {
        sendMessage(XFMsg_onStop);
    }
    public static void onDestroy() {
        sendMessage(XFMsg_onDestroy);
    }
    public static void onResume() {
        sendMessage(XFMsg_onResume);
    }
    public static void onPause() {
        sendMessage(XFMsg_onPause);
    }
    public static void onRestart() {
        sendMessage(XFMsg_onRestart);
    }

    public static void onNewIntent(Intent intent) {
        sendMessage(XFMsg_onNewIntent, intent);
    }
    public static void onConfigurationChanged(Configuration newConfig) {
        sendMessage(XFMsg_onConfigurationChanged, newConfig);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sendMessage(XFMsg_onActivityResult, requestCode, resultCode, data);
    }
    /**
     * Must be posted before any onAndroidToJs call, because the WebView that call needs is stored
     * when this message is handled.
     */
    public static void onInit(WebView webview) {
        sendMessage(XFMsg_onInit, webview);
    }

    public static void onLogin() {
        sendMessage(XFMsg_onLogin);
    }

    public static void onLogout() {
        sendMessage(XFMsg_onLogout);
    }

    public static void onPay(String data) {
        sendMessage(XFMsg_onPay, data);
    }

    public static void onRoleCreate(String data) {
        sendMessage(XFMsg_onRoleCreate, data);
    }

    public static void onEnterGame(String data) {
        sendMessage(XFMsg_onEnterGame, data);
    }

    public static void onLevelUp(String data) {
        sendMessage(XFMsg_onLevelUp, data);
    }

    public static void onExit() {
        sendMessage(XFMsg_onExit);
    }

    /**
     * data must be a complete URL such as "javascript:OnSplashAdBack({...})", because the handler
     * passes it to loadUrl unchanged.
     */
    public static void onAndroidToJs(String data) {
        sendMessage(XFMsg_onAndroidToJs, data);
    }
}
