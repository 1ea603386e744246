/*
 * Base class for the login and payment modules. It keeps the module's configuration map, the
 * shared OnlineUser and OppoData that ModuleManager injects, and the listener that receives
 * results. After a channel login, loginSuccess first tries the token saved in SharedPreferences
 * against the token-login endpoint. It falls back to posting the subclass's
 * getSdkLoginCallbackData to the login endpoint when there is no usable saved token, or when the
 * server answers errorcode 1. A successful reply goes through getLoginUser, which fills the
 * UserData statics, saves token and uin, and updates onlineUser before the listener and the
 * PelnoLio operate hook are told. setLoginListener must run before any result arrives, since the
 * relay methods call the listener directly.
 */
package com.pelnolio.module;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.OppoData;
import com.pelnolio.define.UserData;
import com.pelnolio.interfaces.XFDataInterface;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;
import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.platform.PlatformParam;
import com.pelnolio.utils.tools.Print;
import com.pelnolio.utils.tools.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IModule implements XFInterface, XFDataInterface {
    /**
     * Set by ModuleManager.initModules from the module's Settings.xml entry. getEventsMap,
     * getArgumentMap and hasEventType read it without a null check, so they need setModuleData to
     * have run first.
     */
    private ArrayMap moduleData;
    private String moduleName;
    protected XFListener loginListener = null;
    public OppoData mOppoData;
    /**
     * Shared instance from PelnoLio, injected by ModuleManager.loadModule; the login and pay code
     * mutate it and pass it to the listener.
     */
    public OnlineUser onlineUser;

    protected IModule(String name) {
        this.moduleName = name;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public ArrayMap getModuleData() {
        return this.moduleData;
    }

    public void setModuleData(ArrayMap moduleData) {
        this.moduleData = moduleData;
    }

    public ArrayMap getEventsMap() {
        return (ArrayMap) this.moduleData.get("events");
    }

    public ArrayMap getArgumentMap() {
        return (ArrayMap) this.moduleData.get("arguments");
    }

    /**
     * Matches against the map's values, not its keys.
     */
    public boolean hasEventType(String event) {
        return getEventsMap().containsValue(event);
    }

    public void setLoginListener(XFListener listener) {
        this.loginListener = listener;
    }

    /**
     * The saved-token check compares against this.onlineUser, not the argument; user is only
     * forwarded to loginCallbackBySdk. For example, saved username "u1", a non-empty saved token
     * and onlineUser id "u1" take the token route, while an empty token or an id of "u2" goes
     * straight to the full login.
     */
    public void loginSuccess(final OnlineUser user) {
        final SharedPreferences spf = ActivityTool.getActivity().getSharedPreferences("XF_MIX_SDK_TOKEN",
                Activity.MODE_PRIVATE);

        // Read from manifest metadata and sent as appId, packageId and sdkId in both the token
        // request and the full login request.
        final int appid = PlatformParam.getMetaDataInt("APPID");
        final int packageId = PlatformParam.getMetaDataInt("PACKAGEID");
        final int sdkid = PlatformParam.getMetaDataInt("SDKID");

        String uid = spf.getString("username", "");
        String token = spf.getString("token", "");
        try {
            // Reuse the saved token only when it belongs to the user now logged in
            if (StringUtils.isEmpty(token) || StringUtils.isEmpty(uid) || !uid.equals(this.onlineUser.getUserId())) {
                loginCallbackBySdk(spf, user, appid, packageId, sdkid);
            } else {
                String data = "{\"token\":\"" + token + "\"}";
                // The JSON is URL-encoded so it travels as the single data form field.
                String paramters = "appId=" + appid + "&packageId=" + packageId + "&sdkId=" +
                                sdkid + "&deviceId=" +
                                PlatformParam.getDeviceId() + "&data=" +
                                URLEncoder.encode(data, "UTF-8");
                HttpReq.sendPost(GlobalDefine.TOKEN_LOGIN, paramters, new RespCallBack() {
                    public void execute(String resp) {
                        Print.log("resp:" + resp);
                        try {
                            JSONObject jsonobj = new JSONObject(resp);
                            int errorCode = jsonobj.optInt("errorcode");
                            if (errorCode == 0) {
                                getLoginUser(jsonobj, spf, IModule.this.onlineUser);
                                IModule.this.loginListener.onLoginSuccess(IModule.this.onlineUser);
                                PelnoLio.getInstance().getXFOperate().onLoginSuccess();
                            } else if (errorCode == 1) {
                                loginCallbackBySdk(spf, user, appid, packageId, sdkid);
                            }
                        } catch (JSONException e) {
                            Print.log(e.getMessage());
                            loginFailed("");
                        } catch (UnsupportedEncodingException e) {
                            Print.log(e.getMessage());
                        }
                    }
                });
            }
        } catch (UnsupportedEncodingException e1) {
        }
    }

    /**
     * Does nothing when no listener is set, so no request is sent and no result is reported.
     */
    private void loginCallbackBySdk(final SharedPreferences spf, OnlineUser onlineUser, final int appid,
                                    int packageId, int sdkid) throws UnsupportedEncodingException {
        Print.log("xjb - " + this.loginListener);
        if (this.loginListener != null) {
            String data = getSdkLoginCallbackData();
            Print.log("data:" + data);

            String urlString = GlobalDefine.LOGIN;

            String parameters = "appId=" + appid + "&packageId=" + packageId + "&sdkId=" +
                            sdkid + "&deviceId=" + PlatformParam.getDeviceId() + "&data=" +
                            URLEncoder.encode(data, "UTF-8");
            String request = urlString + parameters;

            Print.log("request:" + request);
            HttpReq.sendPost(urlString, parameters, new RespCallBack() {
                public void execute(String result) {
                    Print.log("resp:" + result);
                    try {
                        // A reply that does not parse, or whose errorcode is not 0, reaches
                        // loginFailed; a missing errorcode reads as 0, as on the token path.
                        JSONObject jsonobj = new JSONObject(result);
                        if (jsonobj.optInt("errorcode") != 0) {
                            loginFailed("");
                            return;
                        }
                        getLoginUser(jsonobj, spf, IModule.this.onlineUser);
                        IModule.this.loginListener.onLoginSuccess(IModule.this.onlineUser);
                        PelnoLio.getInstance().getXFOperate().onLoginSuccess();
                    } catch (JSONException e) {
                        loginFailed("");
                    }
                }
            });
        }
    }

    /**
     * optInt and optString yield 0 or an empty string for missing keys. A reply without a token
     * therefore saves an empty token, and the next loginSuccess skips the token route. The saved
     * username is uin, which the next login compares with onlineUser's id.
     */
    private void getLoginUser(JSONObject jsonobj, SharedPreferences preferences, OnlineUser onlineUser) {
        UserData.uid = jsonobj.optInt("uid");
        UserData.uin = jsonobj.optString("uin");
        UserData.sdkId = jsonobj.optInt("sdkId");
        UserData.token = jsonobj.optString("token");
        UserData.extn = jsonobj.optString("extn");

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", UserData.token);
        editor.putString("username", UserData.uin);
        editor.apply();

        // After this, onlineUser's id is the server uin rather than whatever id the subclass set
        // before login.
        onlineUser.setSdkId(UserData.sdkId);
        onlineUser.setUserId(UserData.uin);
        onlineUser.setToken(UserData.token);
    }

    public void loginFailed(String msg) {
        this.loginListener.onLoginFailed(msg);
    }

    /**
     * Clears only UserData.uin; the saved token and the other UserData fields stay.
     */
    public void sdkLogout() {
        UserData.uin = null;
        this.loginListener.onSdkLogout();
    }

    /**
     * The subclass hook runs before the listener is told.
     */
    public void sdkSwitch() {
        accountSwitch();
        this.loginListener.onSdkSwitch();
    }

    /**
     * Order id and money come from the UserData statics and are copied onto the shared onlineUser
     * that the listener receives.
     */
    public void paySuccess(OnlineUser user) {
        this.onlineUser.setOrderId(UserData.orderId);
        this.onlineUser.setMoney(UserData.money);
        this.loginListener.onPaySuccess(this.onlineUser);
        PelnoLio.getInstance().getXFOperate().onPaySuccess();
    }

    public void payFailed(String msg) {
        this.loginListener.onPayFailed(msg);
    }

    protected abstract void accountSwitch();

    /**
     * Returns the JSON text that loginCallbackBySdk URL-encodes into the data field of the login
     * request.
     */
    protected abstract String getSdkLoginCallbackData();
}
