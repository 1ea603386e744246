/*
 * Contract the SDK offers the game: forwards for Activity lifecycle callbacks, then login, logout,
 * role reporting, payment, exit and a keyed JSON setData hook. onCreate also takes the screen
 * orientation and a permission list. Every method returns void, so results come back through
 * callbacks such as the XFExitListener passed to exit.
 */
package com.pelnolio.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;

import org.json.JSONObject;

/**
 * sdk对外接口：生命周期、登录、支付、上报
 */
public interface XFInterface {
    void onStart();

    void onCreate(Activity act, int screenOrientation, String[] xfPermissions);

    void onStop();

    void onDestroy();

    void onResume(Activity act);

    void onPause(Activity act);

    void onRestart();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration config);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onBackPressed();

    void login();

    void logout();

    void reportUserInfo(UserInfoBean userInfoBean);

    void exit(XFExitListener listener);

    void pay(PaymentBean paymentBean);

    void setData(String key, JSONObject data);
}
