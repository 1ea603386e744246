/*
 * Exposes native actions to the page loaded in MainActivity, which registers an instance under the
 * name TSH5. Account and role events from the page are logged and forwarded to XfBridge, ad
 * requests go to the TTAdUtils singleton, and the remaining methods clear web caches and stored
 * data or hide the splash image. Each data argument is passed on as the string the page supplied.
 */
package com.xf.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.QbSdk;
import com.xf.tools.ActivityTool;

/**
 * 像web端提供api
 */

public class JavaScriptFunction {
    private Activity activity;

    /**
     * The context must be an Activity, or the cast throws ClassCastException; MainActivity passes
     * itself.
     */
    public JavaScriptFunction(Context context) {
        activity = (Activity) context;
        LogUtlis.log("JavaScriptFunction");
    }

    @JavascriptInterface
    public void onLogin() {
        LogUtlis.log("onLogin");
        // Each XfBridge call is preceded by getInstance with the held activity, the same pairing
        // MainActivity uses before its own XfBridge calls.
        XfBridge.getInstance(activity);
        XfBridge.onLogin();

    }
    @JavascriptInterface
    public void onLogout() {
        LogUtlis.log("onLogout");
        XfBridge.getInstance(activity);
        XfBridge.onLogout();
    }
    @JavascriptInterface
    public void onPay(String data) {
        LogUtlis.log("onPay:"+data);
        XfBridge.getInstance(activity);
        XfBridge.onPay(data);
    }
    @JavascriptInterface
    public void onRoleCreate(String data) {
        LogUtlis.log("onRoleCreate:"+data);
        XfBridge.getInstance(activity);
        XfBridge.onRoleCreate(data);
    }
    @JavascriptInterface
    public void onEnterGame(String data) {
        LogUtlis.log("onEnterGame:"+data);
        XfBridge.getInstance(activity);
        XfBridge.onEnterGame(data);
    }
    @JavascriptInterface
    public void onLevelUp(String data) {
        LogUtlis.log("onLevelUp:"+data);
        XfBridge.getInstance(activity);
        XfBridge.onLevelUp(data);
    }

    @JavascriptInterface
    public void ClearAllWebViewCache() {
        // Uses the context from ActivityTool rather than the held activity.
        QbSdk.clearAllWebViewCache(ActivityTool.getContext(),true);
    }

    @JavascriptInterface
    public void ClearAllCookies() {
        // removeAllCookies exists only from API 21, so on older devices cookies are left in place;
        // the null callback means no completion notice is delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
        }

        // These stores belong to the platform android.webkit classes and are cleared at every API
        // level.
        android.webkit.WebStorage.getInstance().deleteAllData();
        android.webkit.WebViewDatabase.getInstance(ActivityTool.getContext()).clearUsernamePassword();
        android.webkit.WebViewDatabase.getInstance(ActivityTool.getContext()).clearHttpAuthUsernamePassword();
        android.webkit.WebViewDatabase.getInstance(ActivityTool.getContext()).clearFormData();

        android.webkit.WebIconDatabase.getInstance().removeAllIcons();
        android.webkit.GeolocationPermissions.getInstance().clearAll();

    }

    @JavascriptInterface
    public void RewardVideoAd(String data) {
        LogUtlis.log("onRewardVideoAd:"+data);
        TTAdUtils.getInstance().RewardVideoAd(data);
    }

    @JavascriptInterface
    public void SplashAd(String data) {
        LogUtlis.log("SplashAd:"+data);
        TTAdUtils.getInstance().SplashAd(data);
    }

    @JavascriptInterface
    public void FullScreenVideoAd(String data) {
        LogUtlis.log("FullScreenVideoAd:"+data);
        TTAdUtils.getInstance().FullScreenVideoAd(data);
    }

    @JavascriptInterface
    public void BannerExpressAd(String data) {
        LogUtlis.log("BannerExpressAd:"+data);
        TTAdUtils.getInstance().BannerExpressAd(data);
    }

    @JavascriptInterface
    public void InteractionAd(String data) {
        LogUtlis.log("InteractionAd:"+data);
        TTAdUtils.getInstance().InteractionAd(data);
    }

    @JavascriptInterface
    public void HideSplash(){

        // JavaScript interface methods are not invoked on the UI thread, so the view change is
        // posted with runOnUiThread; it relies on ActivityTool.getActivity returning the
        // MainActivity whose public splash field is read.
        ActivityTool.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityTool.getActivity().splash.setVisibility(View.GONE);
            }
        });
    }

}
