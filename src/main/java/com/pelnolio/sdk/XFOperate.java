/*
 * Fans each lifecycle callback and SDK request out to every module in ModuleManager's list, in
 * list order, on the caller's thread. onCreate records the activity and the screen orientation,
 * then initModules asks ModuleManager to set up its modules and gives each one onCreate with that
 * orientation. pay works differently from the rest. It first posts the purchase to the payment
 * server on a background thread, and only hands the bean to the modules if the reply carries an
 * order id; otherwise every module gets payFailed. The order id and amount are also written to
 * static UserData fields.
 */
package com.pelnolio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFDataInterface;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.module.IModule;
import com.pelnolio.module.ModuleManager;
import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.platform.PlatformParam;
import com.pelnolio.utils.tools.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class XFOperate implements XFInterface, XFDataInterface {

    //屏幕方向
    private int screenOrientation;

    @Override
    public void onStart(){
        // The list is fetched fresh on each call, so modules set up by initModules are reached by
        // every later dispatch. Before onCreate, the loop covers whatever the list holds at that
        // point.
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onStart();
        }
    }

    @Override
    public void onCreate(Activity act, int screenOrientation, String[] xfPermissions) {
        ActivityTool.setActivity(act);
        this.screenOrientation=screenOrientation;
        // The orientation has to be stored first, because initModules reads the field rather than
        // taking it as a parameter.
        initModules(act, xfPermissions);
    }

    @Override
    public void onStop(){
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onStop();
        }
    }

    @Override
    public void onDestroy(){
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onDestroy();
        }
    }

    @Override
    public void onResume(Activity act) {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onResume(act);
        }
    }

    @Override
    public void onPause(Activity act) {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onPause(act);
        }
    }


    @Override
    public void onRestart(){
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onConfigurationChanged(config);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onBackPressed(){
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onBackPressed();
        }
    }

    public void setLoginListener(XFListener listener) {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            // Every module receives the same listener object.
            module.setLoginListener(listener);
        }
    }

    @Override
    public void login() {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.login();
        }
    }

    @Override
    public void logout() {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.logout();
        }
    }

    @Override
    public void reportUserInfo(UserInfoBean userInfoBean) {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.reportUserInfo(userInfoBean);
        }
    }

    @Override
    public void exit(XFExitListener listener) {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.exit(listener);
        }
    }

    @Override
    public void pay(final PaymentBean paymentBean) {

        // The game, package and channel ids are read from manifest metadata as ints and become
        // segments of the request path.
        int iGameId=PlatformParam.getMetaDataInt("APPID");
        int iPackageId=PlatformParam.getMetaDataInt("PACKAGEID");
        int iChannelId=PlatformParam.getMetaDataInt("SDKID");
        // extn, serverName and roleName come from the game as free text, so they are URL-encoded
        // (UTF-8) for the form body.
        String strParam="deviceId="+PlatformParam.getDeviceId()+
                "&uid="+ UserData.uid+
                "&money="+ paymentBean.getAmount()+
                "&cpExt="+ Uri.encode(paymentBean.getExtn())+
                "&serverName="+ Uri.encode(paymentBean.getServerName()) +
                "&roleName="+ Uri.encode(paymentBean.getRoleName());
        // With APPID 12, PACKAGEID 3 and SDKID 5, this gives GlobalDefine.PAY + "/12/3/5?". The
        // parameters travel in the POST body, not after the question mark.
        String strUrl= GlobalDefine.PAY+"/"+iGameId+"/"+iPackageId+"/"+iChannelId+"?" ;
        // Returns at once. The callback runs later on HttpReq's worker thread, which is why each
        // module call below is moved onto the UI thread.
        HttpReq.sendPost(strUrl, strParam, new RespCallBack() {
            @Override
            public void execute(String resp) {
                Print.log("resp:" + resp);
                try {
                    // sendPost passes "" after a network failure, and parsing "" throws
                    // JSONException. A failed connection therefore also ends in payFailed.
                    JSONObject object = new JSONObject(resp);
                    // optString returns "" when the key is absent, so valid JSON without orderId
                    // (an error reply) goes to the payFailed branch as well.
                    String orderId = object.optString("orderId");
                    // Order id and amount are also kept in UserData, where a later pay call
                    // overwrites them; this reply's own order id stays in orderId and paymentBean.
                    UserData.orderId = orderId;
                    // Written before the order id is checked, so an error reply still leaves
                    // UserData.orderId set to "" and UserData.money set to this amount.
                    UserData.money = paymentBean.getAmount();
                    // The bean is updated in place, so the modules receive it carrying the
                    // server's order id.
                    paymentBean.setOrderId(orderId);

                    // Only a non-empty order id lets the purchase continue to the modules.
                    if (orderId != null && !orderId.equals("")) {
                        ActivityTool.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (IModule module : ModuleManager.getInstance().getModuleList()){
                                    module.pay(paymentBean);
                                }
                            }
                        });
                    } else {
                        // Thrown so that a missing order id shares the catch below and reaches the
                        // modules as payFailed, exactly like unparseable JSON.
                        throw new JSONException("no orderId in " + resp);
                    }
                } catch (JSONException e) {
                    // Uses the activity last registered with ActivityTool. Each module receives
                    // the same fixed failure message.
                    ActivityTool.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (IModule module : ModuleManager.getInstance().getModuleList()){
                                module.payFailed("服务器连接失败");
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    public void setData(String key, JSONObject data) {
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.setData(key, data);
        }
    }

    @Override
    public void onLoginSuccess(){
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onLoginSuccess();
        }
    }

    @Override
    public void onPaySuccess(){
        for (IModule module : ModuleManager.getInstance().getModuleList()){
            module.onPaySuccess();
        }
    }


    private void initModules(Activity act, String[] xfPermissions) {
        // ModuleManager must fill its list before the loop reads it. Each module then gets
        // onCreate with the orientation the caller stored.
        ModuleManager.getInstance().initModules();
        for (IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onCreate(act, screenOrientation, xfPermissions);
        }
    }


}
