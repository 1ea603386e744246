/*
 * Runs one login request for the account shown in a small dialog and reports the outcome through
 * XFLoginSdk.handler. A caller must call builder() first, then the setters, then show(). show()
 * picks the request from typelogin and displays the dialog while the request runs asynchronously.
 * A good response stores the credentials and starts the 3-second TimeCount, whose finish runs the
 * real-name check and sends what = 0. A failed response starts TimeCount1, which sends what = 2
 * and opens a fresh login dialog. Both timers act only while ischange is true, and the
 * switch-account button clears it.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUserDataUtlis;

import java.util.HashMap;
import java.util.Map;

public class LoginDialog {

    private Context context;
    /**
     * Used by builder() and show() to size the dialog as a fraction of the screen.
     */
    private Display display;
    private Dialog dialog;

    private LinearLayout xf_ll_login;
    private TextView xf_tv_login_account;
    private Button xf_btn_login_switch_account;

    /**
     * typelogin selects the request in show() and which dialog TimeCount1 reopens. username also
     * prefixes the SharedPreferences keys written on success.
     */
    private String type,verification,username,password,token,typelogin;

    /**
     * Filled by a successful login response. TimeCount.onFinish copies them into the result
     * bundle, and IdentityValidation sends openId_user.
     */
    private String openId_user,token_user,nickname_user;


    /**
     * time fires after a successful login and time1 after a failed one; both run 3000 ms with an
     * empty onTick. msg_user carries the failure text into TimeCount1.
     */
    private TimeCount time;
    private TimeCount1 time1;
    private String msg_user;

    /**
     * Starts true. The switch-account click sets it false, so pending timers and the delayed
     * fast-game runnable do nothing. It is set back to true after a reported success or failure.
     */
    private boolean ischange = true;

    /**
     * Only the display is captured here; views and the Dialog are created later in builder().
     */
    public LoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before setUserName() and show(), which use the text view and the Dialog created
     * here. Layout, view and style ids are looked up by resource name through XFGetIDUtlis.
     */
    public LoginDialog builder() {
        //get view from xml file
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login"), null);
        xf_ll_login = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login"));
        xf_tv_login_account = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_login_account"));
        xf_btn_login_switch_account = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_login_switch_account"));

        // Both timers are created once per builder() call and can be started again by a later
        // response.
        time = new TimeCount(3000, 1000);
        time1 = new TimeCount1(3000,1000);

        xf_btn_login_switch_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared before dismissing, so a timer already counting down, or the fast-game
                // runnable, will not report a result or open another dialog.
                ischange = false;
                // The stored token is passed on only when username is non-empty and token is
                // non-null; otherwise the switch dialog gets an empty token. Both branches use
                // type "2".
                if(!username.equals("") && token!=null){
                    new LoginImmediatelyDialog(context).builder().setTitle("切换账号")
                            .setUserName(username).setToken(token)
                            .setType("2")
                            .show();
                }else{
                    new LoginImmediatelyDialog(context).builder().setTitle("切换账号")
                            .setUserName(username).setToken("")
                            .setType("2")
                            .show();
                }
                dialog.dismiss();
            }
        });

        // The dialog cannot be closed by touching outside it, and the key listener below also
        // swallows back, so only code here dismisses it.
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,"XFLoginDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        int width= (int) (display.getWidth()*(Constant.ORIENTATION?0.4:0.7));
        int height= (int) (display.getHeight()*(Constant.ORIENTATION?0.1:0.06));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,height);
        xf_ll_login.setLayoutParams(lp);

        // Back events with repeat count 0 are consumed and cannot close the dialog. Only repeated
        // key events return false and fall through to the default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                    return true;
                } else {
                    return false;
                }
            }
        });

        return this;
    }

    /**
     * Needs builder() first, because it writes into xf_tv_login_account.
     */
    public LoginDialog setUserName(String u){
        this.username = u;
        xf_tv_login_account.setText(u);
        return this;
    }

    /**
     * Type "1" or "2" clears the stored guest entries (the nickname, openid and token "|kgame"
     * keys plus the device uin) before the login starts. Any other value keeps them.
     */
    public LoginDialog setType(String t){
        this.type = t;
        if(this.type.equals("1") || this.type.equals("2")){
            SPUtils.remove(context, "nickname|kgame");
            SPUtils.remove(context, "openid|kgame");
            XfUserDataUtlis.removeDeviceUin(context);
            SPUtils.remove(context, "token|kgame");
        }
        return this;
    }
    /**
     * Must be set before show(), which switches on it. A value outside "0" to "4" sends no
     * request, but the dialog is still shown.
     */
    public LoginDialog setTypeLogin(String tl){
        this.typelogin = tl;
        return this;
    }
    public LoginDialog setVerification(String v){
        this.verification = v;
        return this;
    }

    public LoginDialog setToken(String t){
        this.token = t;
        return this;
    }
    public LoginDialog setPassword(String p){
        this.password = p;
        return this;
    }

    /**
     * The request is queued first and answered later on the main thread, so the dialog is already
     * visible when a response arrives.
     */
    public void show() {
        switch (this.typelogin){
            case "0":
                KGame();
                break;
            case "1":
                smslogin();
                break;
            case "2":
                mobilelogin();
                break;
            case "3":
                emaillogin();
                break;
            case "4":
                tokenlogin();
                break;

        }
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        // The window size uses the same factors as the builder layout. Setting y to minus the
        // screen height moves the window up from its gravity position toward the top edge.
        params.width = (int) (display.getWidth() * (Constant.ORIENTATION?0.4:0.7)); //dialog框的宽度
        params.height = (int) (display.getHeight() * (Constant.ORIENTATION?0.1:0.06));
        params.x = 0;//设置x坐标
        params.y = -display.getHeight();//设置y坐标

        dialog.getWindow().setAttributes(params);
        // Replaces the listener set in builder() with one of identical behaviour.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Posts phone and password. On errorcode "0" the results are saved under keys prefixed by the
     * account: username "u1" gives "u1|openId", "u1|token" and "u1|nickname". The nickname saved
     * is the username itself.
     */
    public void mobilelogin(){
        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String,String> map = new HashMap<>();
        map.put("phone",username);
        map.put("password",password);
        map.put("deviceId",Constant.DEVICEID(context));
        map.put("appId", Constant.APPID);
        map.put("packageId", Constant.PACKAGEID);
        // A new queue serves each call. The finished listener stops it after its only request, so
        // its dispatcher threads do not outlive the request.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_MOBILELOGIN, LoginBean.class, new Response.Listener<LoginBean>() {

            @Override
            public void onResponse(LoginBean loginbean) {
                if(loginbean.getErrorcode().equals("0")){
                    SPUtils.put(context, username+"|openId", loginbean.getOpenId());
                    SPUtils.put(context, username+"|token", loginbean.getToken());
                    SPUtils.put(context, username+"|nickname", username);
                    // The timer starts before the fields are set. That is harmless, because
                    // onFinish runs 3 s later on the same thread, after this callback returns.
                    time.start();
                    openId_user = loginbean.getOpenId();
                    token_user = loginbean.getToken();
                    nickname_user = username;
                }else{
                    // The server message is kept for TimeCount1, which sends it under "msg|user".
                    msg_user = loginbean.getMsg();
                    time1.start();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure sends what = 2 at once with an empty bundle and no timer. The
                // dialog is not dismissed on this path.
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, map, mHeader);
        // The timeout is 500000 ms with one retry and backoff 1.0. Volley adds timeout*backoff for
        // the retry, so the second attempt waits 1000000 ms, and a request can take up to 1500000
        // ms in all.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(request);
    }
    /**
     * Same flow as mobilelogin, but the account is sent as "email" to a different endpoint.
     */
    public void emaillogin(){
        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String,String> map = new HashMap<>();
        map.put("email",username);
        map.put("password",password);
        map.put("deviceId",Constant.DEVICEID(context));
        map.put("appId", Constant.APPID);
        map.put("packageId", Constant.PACKAGEID);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_EMAILLOGIN, LoginBean.class, new Response.Listener<LoginBean>() {

            @Override
            public void onResponse(LoginBean loginbean) {
                if(loginbean.getErrorcode().equals("0")){

                    SPUtils.put(context, username+"|openId", loginbean.getOpenId());
                    SPUtils.put(context, username+"|token", loginbean.getToken());
                    SPUtils.put(context, username+"|nickname", username);
                    time.start();
                    openId_user = loginbean.getOpenId();
                    token_user = loginbean.getToken();
                    nickname_user = username;
                }else{
                    msg_user = loginbean.getMsg();
                    time1.start();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, map, mHeader);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(request);
    }
    /**
     * Sends only the saved token. The mode field is checked before errorcode, so mode "0" leads to
     * fast-game whatever the errorcode is.
     */
    public void tokenlogin(){
        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String,String> map = new HashMap<>();
        map.put("token",token);
        map.put("deviceId",Constant.DEVICEID(context));
        map.put("appId", Constant.APPID);
        map.put("packageId", Constant.PACKAGEID);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_TOKENLOGIN, LoginBean.class, new Response.Listener<LoginBean>() {

            @Override
            public void onResponse(LoginBean loginbean) {
                if(loginbean.getMode().equals("0")) {
                    // After 3 s, if no switch happened, a fast-game dialog opens with the stored
                    // guest nickname and this dialog closes. No timer starts and nothing is sent
                    // to the handler on this path.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (ischange) {
                                new FastGameDialog(context).builder().setTitle("快速游戏")
                                        .setType("2")
                                        .setFastGame("" + SPUtils.get(context, "nickname|kgame", ""))
                                        .show();
                                dialog.dismiss();
                            }
                        }

                    }, 3000);
                }else if(loginbean.getErrorcode().equals("0")) {
                    time.start();
                    SPUtils.put(context, username + "|openId", loginbean.getOpenId());
                    // The response token is not read here. The token that was sent is stored and
                    // reported again.
                    SPUtils.put(context, username + "|token", token);
                    SPUtils.put(context, username + "|nickname", username);
                    openId_user = loginbean.getOpenId();
                    token_user = token;
                    nickname_user = username;
                }else {
                    // Here a fixed message replaces the server's msg.
                    msg_user = "登录失效";
                    // The concatenation turns the stored value into a string, and a missing key
                    // gives "". If the token is the guest token, the guest entries are cleared;
                    // otherwise the entries keyed by this username are cleared.
                    if(token.equals("" + SPUtils.get(context, "token|kgame", ""))){
                        SPUtils.remove(context, "nickname|kgame");
                        SPUtils.remove(context, "openid|kgame");
                        XfUserDataUtlis.removeDeviceUin(context);
                        SPUtils.remove(context, "token|kgame");
                    }else{
                        SPUtils.remove(context, username + "|openId");
                        SPUtils.remove(context, username + "|token");
                        SPUtils.remove(context, username + "|nickname");
                    }
                    time1.start();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, map, mHeader);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(request);
    }
    /**
     * Sends username with the SMS verification code. The success and failure handling match
     * mobilelogin, including storing the returned token.
     */
    public void smslogin(){
        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String,String> map = new HashMap<>();
        map.put("username",username);
        map.put("verification",verification);
        map.put("deviceId",Constant.DEVICEID(context));
        map.put("appId", Constant.APPID);
        map.put("packageId", Constant.PACKAGEID);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_SMSLOGIN, LoginBean.class, new Response.Listener<LoginBean>() {

            @Override
            public void onResponse(LoginBean loginbean) {
                if(loginbean.getErrorcode().equals("0")){

                    SPUtils.put(context, username+"|openId", loginbean.getOpenId());
                    SPUtils.put(context, username+"|token", loginbean.getToken());
                    SPUtils.put(context, username+"|nickname", username);
                    time.start();
                    openId_user = loginbean.getOpenId();
                    token_user = loginbean.getToken();
                    nickname_user = username;
                }else{
                    msg_user = loginbean.getMsg();
                    time1.start();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, map, mHeader);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(request);
    }
    /**
     * Guest login that identifies the device by deviceId and deviceUin. On success the data goes
     * under fixed "|kgame" keys rather than username keys, and the nickname comes from the server.
     */
    public void KGame() {
        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        map.put("packageId", Constant.PACKAGEID);
        map.put("deviceId", Constant.DEVICEID(context));
        map.put("deviceUin", XfUserDataUtlis.getDeviceUin(context));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_VISITLOGIN, LoginBean.class, new Response.Listener<LoginBean>() {

            @Override
            public void onResponse(LoginBean loginbean) {
                if (loginbean.getErrorcode().equals("0")) {
                    // The device uin is stored as "md5|kgame" next to the guest credentials.
                    SPUtils.put(context, "md5|kgame", XfUserDataUtlis.getDeviceUin(context));
                    SPUtils.put(context, "nickname|kgame", loginbean.getNickname());
                    SPUtils.put(context, "openid|kgame", loginbean.getOpenId());
                    SPUtils.put(context, "token|kgame", loginbean.getToken());
                    time.start();
                    openId_user = loginbean.getOpenId();
                    token_user = loginbean.getToken();
                    nickname_user = loginbean.getNickname();
                }else {
                    msg_user = loginbean.getMsg();
                    time1.start();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, map, mHeader);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(request);
    }
    /**
     * Real-name status check after a login succeeds. msg and b are passed through so the success
     * message carries the user bundle. Any other errorcode than "0", or a network error, takes the
     * failure path of TimeCount1, which reports what = 2 and reopens a login dialog.
     */
    public void IdentityValidation(final Bundle b, final Message msg){
        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String,String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        map.put("packageId", Constant.PACKAGEID);
        // The openId kept from the login response that started TimeCount.
        map.put("openId",openId_user);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_COMPULSORYSTATUS, LoginBean.class,
                new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean loginbean) {

                // When errorcode is "0", exist "0" with status "0" reports success, and exist "0"
                // with any other status opens the authentication dialog with the same bundle.
                // exist "1" reports success. Any other exist value does nothing, and the dialog
                // stays open.
                if("0".equals(loginbean.getErrorcode())){
                    if("0".equals(loginbean.getExist())){
                        if("0".equals(loginbean.getStatus())){
                            msg.setData(b);
                            msg.what = 0;
                            XFLoginSdk.handler.sendMessage(msg);
                            // Reset so a later timer in this instance can act again.
                            ischange = true;
                            dialog.dismiss();
                        }else{
                            dialog.dismiss();
                            new AuthenticationDialog(context).builder(0)
                                    .setBundle(b)
                                    .setUserName(nickname_user)
                                    .show();
                        }
                    }else if("1".equals(loginbean.getExist())){
                        msg.setData(b);
                        msg.what = 0;
                        XFLoginSdk.handler.sendMessage(msg);
                        ischange = true;
                        dialog.dismiss();
                    }
                }else{
                    msg_user = loginbean.getMsg();
                    time1.start();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // msg_user is not updated here, so TimeCount1 reports whatever it last held,
                // possibly null.
                time1.start();
            }
        }, map, mHeader);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(request);

    }

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {

        /**
         * Only onFinish matters; the interval just satisfies CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Builds the result bundle under "openId|user", "token|user" and "nickname|user". The
         * message obtained here is sent only by IdentityValidation's success branches.
         */
        @Override
        public void onFinish() {
            if(ischange) {
                final Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("openId|user", openId_user);
                b.putString("token|user", token_user);
                b.putString("nickname|user", nickname_user);
                IdentityValidation(b,msg);
            }

        }
        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    private class TimeCount1 extends CountDownTimer {
        public TimeCount1(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Sends what = 2 with "msg|user". Phone or email logins ("2", "3") then reopen the
            // login dialog with username and password filled in and type "4". Every other login
            // type reopens it empty with type "3".
            if(ischange) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("msg|user", msg_user);
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
                if(typelogin.equals("2") || typelogin.equals("3")){
                    new LoginImmediatelyDialog(context).builder().setTitle("登录云岚游戏账号")
                            .setUserName(username).setPassword(password).setType("4").show();
                }
                else
                    new LoginImmediatelyDialog(context).builder().setTitle("登录云岚游戏账号").setType("3").show();
                // Restored before dismissing, so this instance's timers work again if restarted.
                ischange = true;
                dialog.dismiss();
            }
        }
        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

}
