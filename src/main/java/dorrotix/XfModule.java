/*
 * Bridges a host Android activity and a JavaScript game layer to the PelnoLio SDK. Lifecycle
 * callbacks are relayed to the PelnoLio singleton, some of them with the stored activity. Game
 * requests arrive as JSON strings: payment and role data are unpacked with optString into
 * PaymentBean or UserInfoBean and handed to the SDK, while login, logout and payment are posted to
 * the UI thread. A successful login comes back through the listener registered in onInit, which
 * calls the JavaScript function loginBack via XfBridge. onExit asks the SDK to exit and kills the
 * process once the SDK reports exit.
 */
package dorrotix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Process;

import com.xf.main.LogUtlis;
import com.xf.main.XfBridge;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.ReportType;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards the host activity's lifecycle and the game's JSON requests to PelnoLio. SetActivity must
 * be called before any method that uses activity, or those methods throw NullPointerException.
 */
public class XfModule {
    /**
     * Every method that posts to the UI thread or passes an activity to the SDK reads this field,
     * so it must be set through SetActivity before they run.
     */
    protected Activity activity;
    // 头条标志
    private int toutiaoId = 0;

    /**
     * 设置当前Activity
     */
    public void SetActivity(Activity activity) {
        this.activity = activity;
    }

    public void onStart() {
        PelnoLio.getInstance().onStart();
    }

    /**
     * Uses the stored activity, so SetActivity has to have run before this callback.
     */
    public void onCreate() {
        // Portrait orientation and these three permissions are passed to the SDK.
        PelnoLio.getInstance().onCreate(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    public void onRestart() {
        PelnoLio.getInstance().onRestart();
    }

    public void onResume() {
        PelnoLio.getInstance().onResume(activity);
    }

    public void onPause() {
        PelnoLio.getInstance().onPause(activity);
    }

    public void onStop() {
        PelnoLio.getInstance().onStop();
    }

    public void onDestroy() {
        PelnoLio.getInstance().onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        PelnoLio.getInstance().onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PelnoLio.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        PelnoLio.getInstance().onNewIntent(intent);
    }


    //************************重要接口*********************************
    //登陆回调接口
    public void onInit() {
        // The loginBack call below is made only from this listener, so onInit has to run before
        // onLogin for a successful login to reach the JavaScript side; the failure, logout, switch
        // and payment callbacks do nothing here.
        PelnoLio.getInstance().setLoginListener(new XFListener() {
            @Override
            public void onLoginSuccess(OnlineUser onlineUser) {
                JSONObject j = new JSONObject();
                try {
                    j.putOpt("account", onlineUser.getUserId());
                    j.putOpt("token", onlineUser.getToken());
                    j.putOpt("sdkid", onlineUser.getSdkId());
                    // The script is built by wrapping each value in double quotes; for example,
                    // user id 123, token abc and sdk id 7 give
                    // javascript:loginBack("123","abc","7").
                    XfBridge.onAndroidToJs("javascript:loginBack(\""+ onlineUser.getUserId() + "\",\""+  onlineUser.getToken()+ "\",\""+  onlineUser.getSdkId()+ "\")");
                    // The logged copy puts *** in place of the token, so the token does not appear
                    // in the log output.
                    LogUtlis.log("javascript:loginBack(\""+ onlineUser.getUserId() + "\",\"***\",\""+  onlineUser.getSdkId()+ "\")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed(String message) {

            }

            @Override
            public void onSdkLogout() {
                //退出登陆回调
            }

            @Override
            public void onSdkSwitch() {
                //切换账号回调
            }

            @Override
            public void onPaySuccess(OnlineUser onlineUser) {
                //可不理会
            }

            @Override
            public void onPayFailed(String message) {
                //可不理会
            }
        });
    }

    //登陆接口
    public void onLogin() {
        // Posted to the UI thread, so this method returns before the SDK login starts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PelnoLio.getInstance().login();
            }
        });
    }

    //退出登陆接口
    public void onLogout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PelnoLio.getInstance().logout();
            }
        });
    }

    //支付接口
    public void onPay(final String data) {
        // Parsing happens inside the posted runnable, so malformed data only prints a stack trace
        // on the UI thread and the caller gets no signal of it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Keys here are case-sensitive and differ from those of the report methods
                    // (RoleId and ServerId versus roleId and serverId); optString returns an empty
                    // string for a missing key, so absent fields go to the SDK as empty strings
                    // instead of failing.
                    JSONObject jData = new JSONObject(data);
                    String extern = jData.optString("Extn"); // 透传
                    String itemid = jData.optString("itemid"); // 物品id
                    String goodsname = jData.optString("GoodsName");
                    String money = jData.optString("money");
                    String pid = jData.optString("RoleId");
                    String pname = jData.optString("RoleName");
                    String sid = jData.optString("ServerId");
                    String sname = jData.optString("ServerName");
                    String level = jData.optString("RoleLevel");
                    PaymentBean paymentBean = new PaymentBean();
                    paymentBean.setAppname("赤月风霜");       //游戏名称
                    paymentBean.setExtn(extern);          //透传参数
                    paymentBean.setGoodsId(itemid);        //商品id
                    paymentBean.setGoodsName(goodsname);     //商品名称
                    paymentBean.setServerName(sname);       //服务器名
                    paymentBean.setServerId(sid);         //服务器ID
                    paymentBean.setRoleName(pname);        //角色名称
                    paymentBean.setRoleId(pid);          //角色ID
                    paymentBean.setRoleLevel(level);          //角色等级
                    // The money value is sent as the unit price with a fixed count of 1, so for
                    // {"money":"6"} the bean carries unit price "6" and count 1, with every other
                    // unpacked field empty.
                    paymentBean.setUnitPrice(money);       //单价
                    paymentBean.setCount(1);                //购买数量
                    PelnoLio.getInstance().pay(paymentBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //创建角色数据上报
    public void onRoleCreate(String data) {
        // Unlike onPay, this runs on the caller's thread; a JSONException from malformed data is
        // printed and nothing is reported.
        try {
            JSONObject jData = new JSONObject(data);
            String sid = jData.optString("serverId");
            String sname = jData.optString("serverName");
            String pid = jData.optString("roleId");
            String pname = jData.optString("roleName");
            String level = jData.optString("level");
            // ctime is read as a string and passed through unchanged as the creation time.
            String ctime = jData.optString("ctime");
            UserInfoBean userInfo = new UserInfoBean();
            userInfo.setType(ReportType.CREATE_ROLE);
            userInfo.setServerId(sid);
            userInfo.setServerName(sname);
            userInfo.setRoleId(pid);
            userInfo.setRoleName(pname);      //角色名
            userInfo.setRoleLevel(level);   //玩家等级
            userInfo.setCreateTime(ctime);   //角色创建日期
            PelnoLio.getInstance().reportUserInfo(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //角色登陆上报接口
    public void onEnterGame(String data) {
        // Parses the same keys as onRoleCreate and differs only in the ENTER_GAME report type;
        // ctime is still sent as the creation time.
        try {
            JSONObject jData = new JSONObject(data);
            String sid = jData.optString("serverId");
            String sname = jData.optString("serverName");
            String pid = jData.optString("roleId");
            String pname = jData.optString("roleName");
            String level = jData.optString("level");
            String ctime = jData.optString("ctime");
            UserInfoBean userInfo = new UserInfoBean();
            userInfo.setType(ReportType.ENTER_GAME);
            userInfo.setServerId(sid);
            userInfo.setServerName(sname);
            userInfo.setRoleId(pid);
            userInfo.setRoleName(pname);     //角色名
            userInfo.setRoleLevel(level);      //玩家等级
            userInfo.setCreateTime(ctime);
            PelnoLio.getInstance().reportUserInfo(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //角色升级数据上报接口
    public void onLevelUp(String data) {
        // Same keys and fields as onRoleCreate with the LEVEL_UP type, so level carries the new
        // level string exactly as the game sent it.
        try {
            JSONObject jData = new JSONObject(data);
            String sid = jData.optString("serverId");
            String sname = jData.optString("serverName");
            String pid = jData.optString("roleId");
            String pname = jData.optString("roleName");
            String level = jData.optString("level");
            String ctime = jData.optString("ctime");
            UserInfoBean userInfo = new UserInfoBean();
            userInfo.setType(ReportType.LEVEL_UP);
            userInfo.setServerId(sid);
            userInfo.setServerName(sname);
            userInfo.setRoleId(pid);
            userInfo.setRoleName(pname);//角色名
            userInfo.setRoleLevel(level);      //玩家等级
            userInfo.setCreateTime(ctime);
            PelnoLio.getInstance().reportUserInfo(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //退出游戏接口
    public void onExit() {
        // Only onSdkExit ends the app; when the SDK calls onNoExiterProvide nothing happens and
        // the game keeps running.
        PelnoLio.getInstance().exit(new XFExitListener() {
            @Override
            public void onSdkExit(boolean isExitSdk) {
                // isExitSdk is not checked, so every onSdkExit call kills the current process by
                // its own pid.
                Process.killProcess(Process.myPid());
                activity.finish();
            }

            @Override
            public void onNoExiterProvide() {
            }
        });
    }

}
