/*
 * Adapts the login, payment, tracking and anti-addiction SDKs to IModule. A login opens the SDK
 * login screen. Its success callback stores openId and token on the shared onlineUser, its
 * user-info callback stores the age, and each then posts message 1 to mHandler. The handler
 * continues only once both callbacks have marked onlineUser; it then runs the anti-addiction login
 * check and, on approval, hands over to IModule.loginSuccess for server verification. Payment
 * likewise waits for an anti-addiction approval before opening the pay SDK and reports through
 * paySuccess or payFailed, while the lifecycle methods report play time with the openId and age
 * kept from the last login check.
 */
package com.pelnolio.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.xf.antiaddiction.XFAntiAddictionSdk;
import com.xf.antiaddiction.bean.AntiAddictionBean;
import com.xf.antiaddiction.xfInterface.XFAntiAddictionCallBack;
import com.xf.h5pay.IXFPayCallback;
import com.xf.h5pay.XFPaySdk;
import com.xf.h5pay.bean.XFPayBean;
import com.xf.login.XFLoginInterface;
import com.xf.login.XFLoginSdk;
import com.xf.track.XFTracking;
import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.module.IModule;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.tools.Print;

import org.json.JSONObject;

public class XianFeng extends IModule {
    /**
     * Both stay null until the handler's login gate opens, so anti-addiction calls made before
     * then receive null ids.
     */
    private String mOpenId = null;
    private String mAge = null;

    public XianFeng(String moduleName) {
        super(moduleName);
    }

    /**
     * For openId "a1" and token "t9" this yields {"openId":"a1","token":"t9"}.
     */
    protected String getSdkLoginCallbackData() {
        return "{\"openId\":\"" + this.onlineUser.getUserId() + "\",\"token\":\"" + this.onlineUser.getToken() + "\"}";
    }

    protected void accountSwitch() {

    }

    public void onCreate(Activity act, int screenOrientation, String[] permissions) {
        Print.log("xf onCreate");
        // Landscape initialises the login and pay SDKs with true and portrait with false. Any
        // other orientation initialises neither, while tracking is initialised in every case.
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                XFLoginSdk.init(act, true);
                XFPaySdk.init(act, true);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                XFLoginSdk.init(act, false);
                XFPaySdk.init(act, false);
                break;
        }
        XFTracking.init(act, false);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Play time is closed with the ids from the last login check before the SDKs are torn
        // down.
        XFAntiAddictionSdk.onlogoutTime(ActivityTool.getActivity(), this.mOpenId, this.mAge);
        XFTracking.onDestroy();
        XFLoginSdk.onDestroy();
    }

    public void onResume(Activity act) {
        // onResume and onPause bracket each foreground period with onloginTime and onlogoutTime.
        XFAntiAddictionSdk.onloginTime(ActivityTool.getActivity(), this.mOpenId, this.mAge);
        XFTracking.onResume(act);
    }

    public void onPause(Activity act) {
        XFAntiAddictionSdk.onlogoutTime(ActivityTool.getActivity(), this.mOpenId, this.mAge);
        XFTracking.onPause(act);
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login SDK receives activity results.
        XFLoginSdk.onActivityResult(ActivityTool.getActivity(), requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onBackPressed() {
    }

    public void login() {
        Print.log("xf login");
        // The tracking event is sent on the calling thread; the login screen is opened on the UI
        // thread and answers through mXFLoginInterface.
        XFTracking.onLogin();
        ActivityTool.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XFLoginSdk.onLogin(ActivityTool.getActivity(), XianFeng.this.mXFLoginInterface);
            }
        });
    }

    public void logout() {
        // Play time is closed and the SDK logged out before sdkLogout clears UserData.uin and
        // tells the listener.
        XFAntiAddictionSdk.onlogoutTime(ActivityTool.getActivity(), this.mOpenId, this.mAge);
        XFLoginSdk.onLogout(ActivityTool.getActivity());
        sdkLogout();
    }

    public void reportUserInfo(final UserInfoBean userInfoBean) {
        Print.log("ServerId: " + userInfoBean.getServerId() + ", ServerName: " + userInfoBean.getServerName());
        // Only ENTER_GAME reaches the login SDK; types without a case are ignored.
        switch (userInfoBean.getType()) {
            case ENTER_GAME:
                XFTracking.onEnterGame(userInfoBean.getServerId(), userInfoBean.getServerName(),
                        userInfoBean.getRoleId(), userInfoBean.getRoleName(), userInfoBean.getRoleLevel());
                XFLoginSdk.onEnterGame(userInfoBean.getServerName(), userInfoBean.getRoleName());
                break;
            case CREATE_ROLE:
                XFTracking.onCreateRole(userInfoBean.getServerId(), userInfoBean.getServerName(),
                        userInfoBean.getRoleId(), userInfoBean.getRoleName(), userInfoBean.getRoleLevel());
                break;
            case LEVEL_UP:
                XFTracking.onRoleUp(userInfoBean.getServerId(), userInfoBean.getServerName(),
                        userInfoBean.getRoleId(), userInfoBean.getRoleName(), userInfoBean.getRoleLevel());
                break;
        }

    }

    public void exit(XFExitListener exitListener) {
        // Exit is reported as confirmed without any dialog or SDK query.
        XFTracking.onDestroy();
        exitListener.onSdkExit(true);
    }

    public void pay(final PaymentBean paymentBean) {
        final XFPayBean mXFPayBean = new XFPayBean();
        // The amount is parsed as a double and truncated: "600.5" becomes 600.
        int amount = Double.valueOf(paymentBean.getAmount()).intValue();
        mXFPayBean.setAmount(amount + "");
        mXFPayBean.setAppname(paymentBean.getAppname());
        mXFPayBean.setExtern(paymentBean.getOrderId());
        mXFPayBean.setGoods(paymentBean.getGoodsName());

        // The anti-addiction check gets the amount divided by 100 with integer division: 600 gives
        // "6", 650 also gives "6" and 99 gives "0", while the pay SDK receives the whole "600".
        int totalMoney = amount;
        totalMoney /= 100;
        String money = totalMoney + "";
        XFAntiAddictionSdk.payStatus(ActivityTool.getActivity(), this.mOpenId, this.mAge, money,
                new XFAntiAddictionCallBack() {
                    @Override
                    public void execute(AntiAddictionBean mAntiAddictionBean) {
                        Print.log("防沉迷:" + mAntiAddictionBean.toString());
                        // Only code 1 opens the payment; any other code ends without calling
                        // payFailed.
                        if (1 == mAntiAddictionBean.getCode()) {
                            ActivityTool.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    XFPaySdk.sdkPay(ActivityTool.getActivity(), mXFPayBean, new IXFPayCallback() {
                                        @Override
                                        public void OnPayComplete(int code, String OrderId) {
                                            if (code == XFPaySdk.PAY_SUCCESS) {
                                                Toast.makeText(ActivityTool.getActivity(), "支付成功", Toast.LENGTH_LONG).show();
                                                // The role level is stored on onlineUser, where
                                                // onPaySuccess reads it.
                                                XianFeng.this.onlineUser.setRoleLv(paymentBean.getRoleLevel());
                                                XianFeng.this.paySuccess(XianFeng.this.onlineUser);
                                            } else {
                                                XianFeng.this.payFailed("支付失败");
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
    }

    public void setData(String functionDesc, JSONObject dataObject) {

    }

    public void onLoginSuccess() {
        // uin is the value getLoginUser took from the server reply.
        XFTracking.onRegister(UserData.uin);
        XFTracking.onLoginSuccess(UserData.uin);
        XFTracking.onSelectServer();
    }

    public void onPaySuccess() {

        // A null or empty role level is reported as "0". UserData.money is parsed and truncated,
        // so "12.9" is reported as 12.
        if (TextUtils.isEmpty(onlineUser.getRoleLv())) {
            Print.log("onPaySuccess:" + onlineUser.getOrderId() + "      " +
                    (Double.valueOf(UserData.money).intValue()));
            XFTracking.onPay(onlineUser.getOrderId(),
                    (Double.valueOf(UserData.money).intValue()), "0");
        } else {
            Print.log("onPaySuccess:" + onlineUser.getOrderId() + "      " +
                    (Double.valueOf(UserData.money).intValue()) + "      " + onlineUser.getRoleLv());
            XFTracking.onPay(onlineUser.getOrderId(),
                    (Double.valueOf(UserData.money).intValue()), onlineUser.getRoleLv());
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this module, so
     * construction needs a thread with a Looper; messages then run on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Login success sets name and the user-info callback sets cert, so whichever
                    // message arrives second finds both set and passes. For example, if login
                    // success comes first, its message sees cert null and stops; GetUserInfo then
                    // sets cert and its message proceeds.
                    if (null == XianFeng.this.onlineUser.getCert() ||
                            null == XianFeng.this.onlineUser.getName()) {
                        break;
                    } else {
                        // Clearing both markers closes the gate again, so the check runs once per
                        // pair of callbacks.
                        XianFeng.this.onlineUser.setCert(null);
                        XianFeng.this.onlineUser.setName(null);
                        // These ids feed the lifecycle, logout and pay calls until the next login.
                        XianFeng.this.mOpenId = XianFeng.this.onlineUser.getUserId();
                        XianFeng.this.mAge = XianFeng.this.onlineUser.getAge();
                        XFAntiAddictionSdk.loginStatus(ActivityTool.getActivity(), XianFeng.this.mOpenId,
                                XianFeng.this.mAge, new XFAntiAddictionCallBack() {
                                    @Override
                                    public void execute(AntiAddictionBean mAntiAddictionBean) {
                                        Print.log("防沉迷:" + mAntiAddictionBean.toString());
                                        if (1 == mAntiAddictionBean.getCode()) {
                                            Print.log("防沉迷:可以登录");
                                            // On success, server verification in
                                            // IModule.loginSuccess replaces onlineUser's id with
                                            // the server uin.
                                            XianFeng.this.loginSuccess(XianFeng.this.onlineUser);
                                            XFAntiAddictionSdk.onloginTime(ActivityTool.getActivity(), XianFeng.this.mOpenId,
                                                    XianFeng.this.mAge);
                                        } else if (2 == mAntiAddictionBean.getCode()) {
                                            Print.log("防沉迷:强制下线");
                                            XFAntiAddictionSdk.onlogoutTime(ActivityTool.getActivity(), XianFeng.this.mOpenId,
                                                    XianFeng.this.mAge);
                                            XFLoginSdk.onLogout(ActivityTool.getActivity());
                                            XianFeng.this.sdkLogout();
                                        }
                                    }
                                });
                        break;
                    }
            }
        }
    };
    private XFLoginInterface mXFLoginInterface = new XFLoginInterface() {
        @Override
        public void OnLoginSuccess(int code, String appid, String token, String openId) {
            // A cancel only shows a toast, so the listener is not told. Codes matching none of the
            // four constants are ignored.
            if (code == XFLoginSdk.LOGIN_SUCCESS) {
                XianFeng.this.onlineUser.setUserId(openId);
                XianFeng.this.onlineUser.setToken(token);
                XianFeng.this.onlineUser.setName("登录成功");

                Message message = Message.obtain();
                message.what = 1;
                XianFeng.this.mHandler.sendMessage(message);
            } else if (code == XFLoginSdk.LOGIN_CANCEL) {
                Print.showToast("取消登录");
            } else if (code == XFLoginSdk.LOGIN_FAILURE) {
                XianFeng.this.loginFailed("登录失败");
            } else if (code == XFLoginSdk.SWITCH_ACCOUNT) {
                // The old account's play time is closed before sdkSwitch runs the empty
                // accountSwitch and notifies the listener.
                XFAntiAddictionSdk.onlogoutTime(ActivityTool.getActivity(), XianFeng.this.mOpenId, XianFeng.this.mAge);
                XianFeng.this.sdkSwitch();
            }
        }

        @Override
        public void GetUserInfo(int code, String msg, String age) {
            // The code is stored as text, and cert is set whatever the code's value, so this half
            // of the gate opens every time this callback runs.
            XianFeng.this.onlineUser.setAge(age);
            XianFeng.this.onlineUser.setCode(code + "");
            XianFeng.this.onlineUser.setMsg(msg);
            XianFeng.this.onlineUser.setCert("获取实名认证成功");

            Message message = Message.obtain();
            message.what = 1;
            XianFeng.this.mHandler.sendMessage(message);
        }
    };
}
