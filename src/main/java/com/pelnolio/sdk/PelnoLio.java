/*
 * Process-wide entry point the game calls. It keeps one shared instance and passes every lifecycle
 * and SDK call straight to its XFOperate. It also holds the online-user and extra-data objects
 * that other code reaches through the getters. onCreate registers the activity with ActivityTool
 * and runs GlobalDefine.HttpCheck before XFOperate starts the modules, so calls that later use
 * ActivityTool.getActivity, such as pay's result handling, depend on it having run. The stored
 * login listener is forwarded when it is set and forwarded again during onCreate.
 */
package com.pelnolio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.OppoData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.utils.platform.ActivityTool;

import org.json.JSONObject;

public class PelnoLio implements XFInterface {

    //sdk实例
    private static PelnoLio mPelnoLio = null;
    /**
     * Kept so onCreate can pass it on again. It stays null until setLoginListener is called, and
     * then onCreate skips the forward.
     */
    private XFListener mXFListener = null;

    //在线用户
    private OnlineUser onlineUser=new OnlineUser();

    //sdk调用接口
    private XFOperate xfOperate = new XFOperate();

    //oppo额外数据
    private OppoData oppoData = new OppoData();

    public XFOperate getXFOperate() {

        return xfOperate;
    }

    public OnlineUser getOnlineUser() {
        return onlineUser;
    }

    public OppoData getOppoData() {
        return oppoData;
    }

    /**
     * 不需要多个sdk实例,所以采用单例方式
     *
     * @return XFSdk实例
     */
    public synchronized static PelnoLio getInstance() {
        // Because the method is synchronized on the class, the null check and the assignment
        // happen as one step. Two threads racing here still end up sharing a single instance.
        if (mPelnoLio == null) {
            mPelnoLio = new PelnoLio();
        }
        return mPelnoLio;
    }

    /*
     * xfsdk生命周期方法
     */
    @Override
    public void onStart(){
        xfOperate.onStart();
    }

    @Override
    public void onCreate(Activity act, int screenOrientation,String[] xfPermissions) {
        //基础对象初始化
        ActivityTool.setActivity(act);
        GlobalDefine.HttpCheck(act);

        //xf对象启动
        xfOperate.onCreate(act, screenOrientation,xfPermissions);

        //对监听进行转发
        if (mXFListener != null) {
            // Covers the order setLoginListener then onCreate. The earlier forward went out before
            // XFOperate.onCreate had run ModuleManager.initModules, so modules set up by that step
            // would otherwise miss the listener.
            xfOperate.setLoginListener(mXFListener);
        }
    }

    @Override
    public void onStop(){
        xfOperate.onStop();
    }

    @Override
    public void onDestroy(){
        xfOperate.onDestroy();
    }

    @Override
    public void onResume(Activity act) {

        xfOperate.onResume(act);
    }

    @Override
    public void onPause(Activity act) {
        xfOperate.onPause(act);
    }

    @Override
    public void onRestart(){
        xfOperate.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        xfOperate.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        xfOperate.onConfigurationChanged(config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        xfOperate.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        xfOperate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
       xfOperate.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed(){
        xfOperate.onBackPressed();
    }

    /*
     * Operate接口转发，写入监听内容，一登录便调用监听
     */
    public void setLoginListener(XFListener listener) {
        mXFListener = listener;
        // Forwarded at once to whatever modules are already listed. If onCreate runs later, it
        // forwards the same listener again.
        xfOperate.setLoginListener(mXFListener);
    }

    @Override
    public void login() {
        xfOperate.login();
    }

    @Override
    public void logout() {
        xfOperate.logout();
    }

    @Override
    public void reportUserInfo(UserInfoBean userInfoBean) {
        xfOperate.reportUserInfo(userInfoBean);
    }

    @Override
    public void exit(XFExitListener listener) {
        xfOperate.exit(listener);
    }

    @Override
    public void pay(PaymentBean paymentBean) {

        // The server order request and the module pay calls both happen asynchronously inside
        // XFOperate.pay, so this returns before any result is known.
        xfOperate.pay(paymentBean);
    }


    @Override
    public void setData(String key, JSONObject data) {

        xfOperate.setData(key,data);
    }

}
