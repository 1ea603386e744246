/*
 * Builds and runs an account login dialog. Its layout, view ids and style are looked up by name at
 * runtime. It offers password login by phone or email, a mode that picks from saved accounts, and
 * a way back into one-key login or the home dialog. Callers construct it, call builder() to
 * inflate the views and attach listeners, then call the setters and finally show(); setUserName
 * and setPassword must come before setType, because setType copies them into the views. Saved
 * accounts live in SPUtils under "name|field" keys: the password logins write them, and initData
 * reads them back into list, which feeds the switch-account popup. The Dialog is held in a static
 * field, so the static dismiss() and the handlers of every instance act on whichever dialog was
 * built last.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.adapter.LoingSwitchSelectAdapter;
import com.xf.login.bean.Info;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.ConfigUtils;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginImmediatelyDialog {
    /**
     * Static, so building a second instance replaces it. builder() must run before show(), setType
     * or any handler touches it.
     */
    private static Dialog dialog;
    private Display display;
    private LinearLayout xf_ll_login_immediately;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private EditText xf_edt_account;
    private RelativeLayout xf_rl_select_account_two;
    private ImageView xf_btn_delete_account;
    private ImageView xf_btn_delete_password;
    private Context context;
    /**
     * Mode code set by setType. It chooses which panel is visible, what the login and back buttons
     * do, and whether the back key is blocked; the code handles only "1" to "5".
     */
    private String type;
    /**
     * Current saved account. It is set by setUserName, by picking a popup row, or from the first
     * saved account in type "5". The login button passes it to LoginDialog together with token.
     */
    private String username;
    private String token;
    /**
     * Used only to prefill the password box when setType("4") runs, so it must be set before that
     * call.
     */
    private String password;
    private View xf_view_login_one;
    private View xf_view_login_two;
    private EditText xf_edt_password;
    private Button xf_btn_login;
    private TextView xf_tv_find_account;
    /**
     * True while the switch-account popup is showing; switchlogin decides between hiding and
     * reshowing by it.
     */
    private boolean isShow = false;
    private TextView xf_text_account;
    private Button xf_btn_select_account_two;
    private View xf_view_line;
    private LoingSwitchSelectAdapter adapter;
    private ListView xf_ll_login_select;
    /**
     * Saved accounts, rebuilt by initData from SPUtils. The popup adapter holds this same object,
     * so it is cleared and refilled in place, never replaced.
     */
    private List<LoginBean> list;
    private PopupWindow pop;
    /**
     * Set by the delete callback when the removed row is the account on screen, so the label can
     * move to the new first entry after removal.
     */
    private boolean isdelete = false;

    public LoginImmediatelyDialog(Context context) {
        this.context = context;
        // Keeps the default display so builder() can size the dialog as a fraction of the screen.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout, binds every view, attaches the listeners, creates the Dialog and
     * returns this for chaining. No view field is usable before this runs.
     */
    public LoginImmediatelyDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                XFGetIDUtlis.getLayoutId(context, "xf_view_login_immediately"), null);
        xf_ll_login_immediately = (LinearLayout) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_ll_login_immediately"));
        xf_view_login_one = view.findViewById(XFGetIDUtlis.getId(context,
                "xf_view_login_one"));
        xf_view_login_two = view.findViewById(XFGetIDUtlis.getId(context,
                "xf_view_login_two"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(
                context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context,
                "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context,
                "xf_tv_title"));
        xf_edt_account = (EditText) view.findViewById(XFGetIDUtlis.getId(
                context, "xf_edt_account"));
        xf_btn_delete_account = (ImageView) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_btn_delete_account"));
        xf_btn_delete_password = (ImageView) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_btn_delete_password"));
        xf_rl_select_account_two = (RelativeLayout) view.findViewById(
                XFGetIDUtlis.getId(context, "xf_rl_select_account_two"));
        xf_btn_select_account_two = (Button) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_btn_select_account_two"));
        xf_edt_password = (EditText) view.findViewById(XFGetIDUtlis.getId(
                context, "xf_edt_password"));
        xf_btn_login = (Button) view.findViewById(XFGetIDUtlis.getId(context,
                "xf_btn_login"));
        xf_tv_find_account = (TextView) view.findViewById(XFGetIDUtlis.getId(
                context, "xf_tv_find_account"));
        xf_text_account = (TextView) view.findViewById(XFGetIDUtlis.getId(
                context, "xf_text_account"));
        xf_view_line = view.findViewById(XFGetIDUtlis.getId(context,
                "xf_view_line"));
        list = new ArrayList<>();

        // 增加点击返回事件
        xf_ll_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("LoginDlg", type);
                // Each handler first asks XfUtlisApplication.isFastClick() and ignores the tap
                // when it reports true, which debounces repeated taps.
                if (!XfUtlisApplication.isFastClick()) {
                    // This panel dismisses before branching, so a type outside "1" to "5" simply
                    // closes the dialog.
                    dialog.dismiss();

                    // Type "1" goes back to one-key login when Constant.isshanyan is set and
                    // otherwise just closes. The other types reopen LoginHomeDialog instead of
                    // only closing.
                    if (type.equals("1")) {
                        if (Constant.isshanyan) {
                            Log.i("LoginDlg", "1111111");
                            dialog.dismiss();
                            LoginAuth(context);
                        } else if (!Constant.isshanyan) {
                            dialog.dismiss();
                        }
                    } else if (type.equals("3") || type.equals("4")
                            || type.equals("2") || type.equals("5")) {
                        if (Constant.isshanyan) {
                            Log.i("LoginDlg", "1111111");
                            dialog.dismiss();
                            LoginAuth(context);
                        } else if (!Constant.isshanyan) {
                            dialog.dismiss();
                            new LoginHomeDialog(context).builder().show();
                        }
                    }
                }

            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same branching as the return panel, except nothing is dismissed up front, so for
                // a type outside "1" to "5" the tap does nothing.
                if (!XfUtlisApplication.isFastClick()) {
                    if (type.equals("1")) {
                        if (Constant.isshanyan) {
                            Log.i("LoginDlg", "1111111");
                            dialog.dismiss();
                            LoginAuth(context);
                        } else if (!Constant.isshanyan) {
                            dialog.dismiss();
                        }
                    } else if (type.equals("3") || type.equals("4") || type.equals("5") || type.equals("2")) {
                        if (Constant.isshanyan) {
                            Log.i("LoginDlg", "1111111");
                            dialog.dismiss();
                            LoginAuth(context);
                        } else if (!Constant.isshanyan) {
                            dialog.dismiss();
                            new LoginHomeDialog(context).builder().show();
                        }
                    }
                }

            }
        });
        xf_btn_delete_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    // Clearing the text fires the account watcher, which hides this clear button
                    // again.
                    xf_edt_account.setText("");
                }

            }
        });
        xf_btn_delete_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    xf_edt_password.setText("");
                }

            }
        });
        // 增加登录事件
        xf_btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                // Types "1", "3" and "4" log in with typed credentials. Account and password must
                // both be non-empty after trimming. An email address then goes to emaillogin, a
                // numeric account to mobilelogin, and anything else gets a prompt.
                if (type.equals("1") || type.equals("3") || type.equals("4")) {
                    if (!TextUtils.isEmpty(xf_edt_account.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(xf_edt_password.getText().toString().trim())) {
                            if (Constant.isEmail(xf_edt_account.getText().toString())) {
                                emaillogin();
                            } else if (Constant.isNumeric(xf_edt_account.getText().toString().trim())) {
                                mobilelogin();
                            } else {
                                new WarmPromptDialog(context)
                                        .builder()
                                        .setMsg("请输入正确的账号")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                        } else {
                            new WarmPromptDialog(context)
                                    .builder()
                                    .setMsg("请输入密码")
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    } else {
                        new WarmPromptDialog(context)
                                .builder()
                                .setMsg("请输入账号")
                                .setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                } else if (type.equals("2") || type.equals("5")) {
                    // Types "2" and "5" skip the password checks and hand the selected saved
                    // account to LoginDialog. When both username and token are non-empty it uses
                    // typeLogin "4" and type "7"; otherwise it uses "0" and "0".
                    dialog.dismiss();
                    if (!username.equals("") && !token.equals("")) {
                        new LoginDialog(context).builder()
                                .setUserName(username).setToken(token)
                                .setTypeLogin("4").setType("7").show();
                    } else {
                        new LoginDialog(context).builder()
                                .setUserName(username).setToken(token)
                                .setTypeLogin("0").setType("0").show();
                    }
                }
                }
            }
        });
        // 忘记密码
        xf_tv_find_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                // 打开找回页面
                new FindAccountDialog(context).builder(0).setTitle("找回密码")
                        .setType("2").show();
                }
            }
        });
        // 切换登录
        xf_rl_select_account_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                // The popup opens only in the saved-account modes, and only when at least one
                // saved account was loaded.
                if ((type.equals("2") || type.equals("5")) && list.size() != 0) {
                    switchlogin();
                }
                }
            }

        });
        xf_btn_select_account_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                if ((type.equals("2") || type.equals("5")) && list.size() != 0) {

                    switchlogin();
                }
                }
            }
        });
        // 账号框输入改变事件
        xf_edt_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The clear button shows only while the box holds text.
                if (s.length() > 0) {
                    xf_btn_delete_account.setVisibility(View.VISIBLE);

                } else {
                    xf_btn_delete_account.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Checks only the last character and removes it when its code is below 33 or
                    // above 126, that is a space, a control character or anything outside ASCII.
                    // Typing a space (32) is undone, while 'a' (97) stays. Deleting from the
                    // Editable calls this watcher again, so a trailing run of such characters is
                    // stripped one at a time. On empty text, substring(-1, 0) throws and the catch
                    // leaves the text alone.
                    String temp = s.toString();
                    // 截取新输入的一个字符
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char[] ch = tem.toCharArray();
                    // 判断是否为可见ASCII字符，若不是，删除字符
                    int mid = ch[0];
                    if (mid < 33 || mid > 126) {
                        s.delete(temp.length() - 1, temp.length());
                    }

                } catch (Exception e) {

                }
            }
        });
        // 密码框输入改变事件
        xf_edt_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // As with the account box, the clear button follows whether the password box is
                // empty.
                if (s.length() > 0) {
                    xf_btn_delete_password.setVisibility(View.VISIBLE);
                } else {
                    xf_btn_delete_password.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Same filter as the account box: the last character of the password must be
                    // printable ASCII between 33 and 126.
                    String temp = s.toString();
                    // 截取新输入的一个字符
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char[] ch = tem.toCharArray();
                    // 判断是否为可见ASCII字符，若不是，删除字符
                    int mid = ch[0];
                    if (mid < 33 || mid > 126) {
                        s.delete(temp.length() - 1, temp.length());
                    }

                } catch (Exception e) {

                }
            }
        });

        // The style is looked up by name. Because touching outside does not cancel, the dialog
        // closes only through its own handlers or the static dismiss().
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Sizes the root panel as a fraction of the display: 60% by 75% when Constant.ORIENTATION
        // is set, otherwise 90% by 40%. A 2000 by 1000 display gives 1200 by 750 or 1800 by 400
        // pixels, with the int cast truncating.
        if (Constant.ORIENTATION) {
            xf_ll_login_immediately.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));

        } else {
            xf_ll_login_immediately.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }

        return this;
    }

    /**
     * Starts one-key login. It applies the dialog-style auth theme, opens the auth page and, when
     * the SDK returns a result, posts it to Constant.LOGIN_SHANYAN. Constant.isShanyanlogin is
     * true from the start until one of the two callbacks clears it.
     */
    public static void LoginAuth(final Context ctx) {
        Constant.isShanyanlogin = true;
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getDialogUiConfig(ctx));
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {

            // Runs once the auth page has opened or failed to. Any code other than 1000 falls back
            // to LoginHomeDialog, and the flag is cleared in both cases.
            public void getOpenLoginAuthStatus(int code, String result) {
                if (code != 1000) {
                    Log.i("LoginDlg", "拉取失败");
                    new LoginHomeDialog(ctx).builder().show();
                }
                Constant.isShanyanlogin = false;
            }
        }, new OneKeyLoginListener() {

            public void getOneKeyLoginStatus(final int code, final String result) {
                Log.i("LoginDlg", "" + code);
                // Only 1000 carries a number to log in with; a cancel or a failure closes the auth
                // page and falls back to the home dialog, as a failed open does.
                if (code != 1000) {
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    Constant.isShanyanlogin = false;
                    new LoginHomeDialog(ctx).builder().show();
                    return;
                }

                // The request body carries the app and package ids, the device id, the local IP
                // and the SDK result string; appKey travels as a header.
                Map<String, String> mHeader = new HashMap<String, String>();
                mHeader.put("appKey", Constant.APPKEY);
                Map<String, String> map = new HashMap<String, String>();
                map.put("appId", Constant.APPID);
                map.put("packageId", Constant.PACKAGEID);
                map.put("deviceId", Constant.DEVICEID(ctx));
                // Can be null when getIPAddress finds no connected mobile or Wi-Fi network.
                String ip= getIPAddress(ctx);
                map.put("ip",ip);
                map.put("data", result);
                // A fresh queue per request; its finished listener stops it once this single
                // request is done.
                RequestQueue requestQueue = Volley.newRequestQueue(ctx);
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
                        Constant.LOGIN_SHANYAN, LoginBean.class,
                        new Response.Listener<LoginBean>() {
                            @Override
                            public void onResponse(LoginBean loginbean) {
                                // On errorcode "0", the first entry of data supplies the mobile
                                // and token for LoginDialog. Any other code shows the server
                                // message in a prompt.
                                if (loginbean.getErrorcode().equals("0")) {
                                    Info info = loginbean.getData().get(0);
                                    new LoginDialog(ctx)
                                            .builder()
                                            .setUserName(info.getMobile()).setToken(info.getToken())
                                            .setTypeLogin("4").show();
                                } else {
                                    new WarmPromptDialog(ctx)
                                            .builder()
                                            .setMsg(loginbean.getMsg())
                                            .setEnterButton(
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                        }
                                                    }).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(
                            VolleyError error) {
                        Log.i("LoginDlg", "error");
                        // A network failure is reported to XFLoginSdk.handler with what = 2 and an
                        // empty bundle; no dialog is shown here.
                        Message msg = XFLoginSdk.handler.obtainMessage();
                        msg.setData(new Bundle());
                        msg.what = 2;
                        XFLoginSdk.handler.sendMessage(msg);
                    }
                }, map, mHeader);
                // A 500000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry
                // waits just as long.
                request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
                requestQueue.add(request);

                //授权页面会保留，需要在需要的时其他位置调用OneKeyLoginManager().finishAuthActivity();关闭
                OneKeyLoginManager.getInstance().finishAuthActivity();
                // The flag clears as soon as the request is queued, not when its response arrives.
                Constant.isShanyanlogin = false;
            }


        });
    }


    /**
     * Returns the device's IPv4 address as text. It returns null when no network is connected,
     * when the network is neither mobile nor Wi-Fi, when no address qualifies, or when listing the
     * interfaces fails.
     */
    public static String getIPAddress(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // On mobile data, the first non-loopback IPv4 address found on any interface wins, in
            // enumeration order.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            boolean isIPv4 = inetAddress instanceof Inet4Address;
                            if (!inetAddress.isLoopbackAddress() && isIPv4) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }

                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // On Wi-Fi, the address comes from WifiInfo as a packed int and is converted by
                // intIP2StringIP.
                WifiManager wifiManager = (WifiManager) ctx
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                return intIP2StringIP(ipAddress);
            }

        }
        return null;
    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    public LoginImmediatelyDialog setTitle(String s) {
        // Needs builder() first, because it writes straight into the title view.
        xf_tv_title.setText(s);
        return this;
    }

    public LoginImmediatelyDialog setUserName(String s) {
        username = s;
        return this;
    }

    public LoginImmediatelyDialog setPassword(String s) {
        password = s;
        return this;
    }

    public LoginImmediatelyDialog setToken(String s) {
        token = s;
        return this;
    }

    /**
     * Toggles the saved-account popup under xf_view_line. The first call builds the ListView,
     * popup and adapter and shows them. Later calls hide the popup when isShow is set, and
     * otherwise reload list and show it again.
     */
    public void switchlogin() {
        if (pop == null) {
            if (adapter == null) {
                xf_ll_login_select = new ListView(context);
                xf_ll_login_select.setVerticalScrollBarEnabled(false);
                xf_ll_login_select.setHorizontalScrollBarEnabled(false);
                xf_ll_login_select.setSelector(XFGetIDUtlis.getColorId(context, "translucent_background"));
                xf_ll_login_select.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_login_select_account")));
                // The width copies xf_view_line's current width, so that line must already be laid
                // out; WRAP_CONTENT lets the height follow the rows.
                pop = new PopupWindow(xf_ll_login_select, xf_view_line.getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                pop.setFocusable(true);
                initData(false);
                adapter = new LoingSwitchSelectAdapter(context, list,
                        new LoingSwitchSelectAdapter.CallBack() {
                            @Override
                            public void deleteOnClick(View v, final int position,
                                                      String phone) {
                                // An account saved under its own name loses its "name|openId",
                                // "name|token" and "name|nickname" keys. The one whose nickname
                                // equals the saved "nickname|kgame" value loses the three kgame
                                // keys instead.
                                if (!list.get(position).getNickname()
                                        .equals(SPUtils.get(context, "nickname|kgame", "") + "")) {
                                    SPUtils.remove(context, phone + "|openId");
                                    SPUtils.remove(context, phone + "|token");
                                    SPUtils.remove(context, phone + "|nickname");
                                } else {
                                    SPUtils.remove(context, "nickname|kgame");
                                    SPUtils.remove(context, "openid|kgame");
                                    SPUtils.remove(context, "token|kgame");
                                }
                                // Deleting the first row also removes the four "xfyx" keys.
                                if (position == 0) {
                                    SPUtils.remove(context, "login|xfyx");
                                    SPUtils.remove(context, "token|xfyx");
                                    SPUtils.remove(context, "openId|xfyx");
                                    SPUtils.remove(context, "nickname|xfyx");
                                }
                                // Checked before removal, because after list.remove the same
                                // position refers to a different entry.
                                if (list.get(position).getNickname().equals(xf_text_account.getText().toString())) {
                                    isdelete = true;
                                }
                                // Example: with list [A, B] and A on screen, deleting row 0
                                // removes A's keys and the xfyx keys, sets isdelete, leaves [B],
                                // and the account label switches to B.
                                list.remove(position);

                                // Removing the last account closes this dialog and opens a fresh
                                // one of type "3" for typed login.
                                if (list.size() == 0) {
                                    isdelete = false;
                                   dialog.dismiss();
                                    new LoginImmediatelyDialog(context).builder()
                                            .setTitle("登录星辰游戏账号").setType("3").show();
                                }
                                if (isdelete) {
                                    isdelete = false;
                                    username = list.get(0).getNickname();
                                    token = list.get(0).getToken();
                                    xf_text_account.setText(username);
                                }
                                // The adapter shares list, so notifying it redraws the rows after
                                // the removal.
                                adapter.notifyDataSetChanged();
                            }
                        });
                xf_ll_login_select.setAdapter(adapter);

                pop.showAsDropDown(xf_view_line);

                // Marks the popup as shown, so the next switchlogin call hides it.
                isShow = true;
                xf_ll_login_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        if (!XfUtlisApplication.isFastClick()) {
                        // Picking a row makes that account current for the login button, then
                        // closes the popup.
                        username = list.get(arg2).getNickname();
                        token = list.get(arg2).getToken();
                        xf_text_account.setText(username);
                        pop.dismiss();
                        isShow = false;
                        }
                    }
                });
            }

        } else if (isShow) {
            pop.dismiss();
            isShow = false;
        } else {
            // Reloads from SPUtils first, so accounts saved or deleted since the popup last opened
            // show up.
            initData(false);
            adapter.notifyDataSetChanged();
            isShow = true;
            pop.showAsDropDown(xf_view_line);

        }
    }

    /**
     * Sets the mode and shows the matching panel. Types "1" and "3" show the typed-login panel
     * with the recovery link, and "4" shows the same panel prefilled from username and password.
     * Type "2" shows the saved-account panel with username, and "5" shows that panel with the
     * first saved account. Must follow builder().
     */
    public LoginImmediatelyDialog setType(String s) {
        type = s;
        if (type.equals("1") || type.equals("3")) {
            xf_tv_find_account.setVisibility(View.VISIBLE);
            xf_view_login_one.setVisibility(View.VISIBLE);
        } else if (type.equals("2")) {
            xf_view_login_two.setVisibility(View.VISIBLE);
            xf_text_account.setText(username);
            initData(true);
        } else if (type.equals("4")) {
            xf_tv_find_account.setVisibility(View.VISIBLE);
            xf_view_login_one.setVisibility(View.VISIBLE);
            xf_edt_account.setText(username);
            xf_edt_password.setText(password);
        } else if (type.equals("5")) {
            xf_view_login_two.setVisibility(View.VISIBLE);
            initData(true);
        }
        // Every type except "1" consumes back-key events that are not repeats, so the back key
        // cannot close the dialog; type "1" keeps the default behaviour.
        if (!type.equals("1")) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
        }

        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Static so other dialogs can close this one. It acts on the dialog builder() created last and
     * does nothing before the first build.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // 获取本地登录信息并赋值
    public void initData(boolean b) {
        // Starts from an empty list so repeated calls do not duplicate rows; the adapter keeps
        // seeing the same list object.
        list.clear();
        Map<String, ?> allContent = SPUtils.getAll(context);
        for (Map.Entry<String, ?> entry : allContent.entrySet()) {
            // Keys are split on a literal '|', escaped because split takes a regex. A key
            // "name|token" gives ["name", "token"] and adds an entry for name, with its token and
            // openId read from "name|token" and "name|openId". The key "token|kgame" adds the
            // single kgame entry built from the three kgame keys. Keys such as "name|openId" add
            // nothing. Rows follow the iteration order of the map that getAll returns.
            String[] strArray = entry.getKey().split("\\|");

            if (strArray[1].equals("token")) {
                LoginBean loginBean = new LoginBean();
                loginBean.setNickname(strArray[0]);
                loginBean.setToken(SPUtils.get(context, strArray[0] + "|token", "")
                        + "");
                loginBean.setOpenId(SPUtils.get(context, strArray[0] + "|openId", "") + "");
                list.add(loginBean);
            }
            if (strArray[0].equals("token") && strArray[1].equals("kgame")) {
                LoginBean loginBean = new LoginBean();
                loginBean.setNickname(SPUtils.get(context, "nickname|kgame", "") + "");
                loginBean.setToken(SPUtils.get(context, "token|kgame", "") + "");
                loginBean.setOpenId(SPUtils.get(context, "openid|kgame", "") + "");
                list.add(loginBean);
            }
        }
        // In type "5" the first loaded account becomes current. Type "2" also passes true, but
        // keeps the username given by setUserName.
        if (b && type.equals("5")) {
            username = list.get(0).getNickname();
            token = list.get(0).getToken();
            xf_text_account.setText(username);
        }
    }

    // 手机号登录
    public void mobilelogin() {

        // Posts the trimmed phone and password, with device, app and package ids, to
        // Constant.LOGIN_MOBILELOGIN, with appKey in the header. The method returns before the
        // outcome is known; the response listeners do the rest.
        Map<String, String> mHeader = new HashMap<String, String>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone",xf_edt_account.getText().toString().trim());
        map.put("password",xf_edt_password.getText().toString().trim());
        map.put("deviceId", Constant.DEVICEID(context));
        map.put("appId", Constant.APPID);
        map.put("packageId", Constant.PACKAGEID);
        // As in LoginAuth, one queue per request, stopped once the request finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_MOBILELOGIN, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginbean) {
                        if (loginbean.getErrorcode().equals("0")) {
                            // On errorcode "0", it sends XFLoginSdk.handler a what = 3 message
                            // with the openId, the token and the typed account. It then saves the
                            // account under "account|openId", "account|token" and
                            // "account|nickname", the key form initData reads back for the switch
                            // list.
                            Message msg = XFLoginSdk.handler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("openId|user", loginbean.getOpenId());
                            b.putString("token|user", loginbean.getToken());
                            b.putString("nickname|user", xf_edt_account.getText().toString().trim());
                            msg.setData(b);
                            msg.what = 3;
                            XFLoginSdk.handler.sendMessage(msg);
                            SPUtils.put(context, xf_edt_account.getText().toString().trim() + "|openId", loginbean.getOpenId());
                            SPUtils.put(context, xf_edt_account.getText().toString().trim() + "|token", loginbean.getToken());
                            SPUtils.put(context, xf_edt_account.getText().toString().trim() + "|nickname", xf_edt_account.getText().toString().trim());
                            new LoginDialog(context).builder()
                                    .setUserName(xf_edt_account.getText().toString().trim()).setToken(loginbean.getToken())
                                    .setTypeLogin("4").setType("7").show();
                            // For every type except "3", LoginHomeDialog is closed as well. This
                            // dialog closes after LoginDialog has been opened.
                            if (!type.equals("3")) {
                                LoginHomeDialog.dismiss();
                            }
                            dialog.dismiss();
                        } else {
                            // A non-zero errorcode shows the server's message and leaves the
                            // dialog open for another try.
                            new WarmPromptDialog(context)
                                    .builder()
                                    .setMsg(loginbean.getMsg())
                                    .setEnterButton(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                        }
                    }
                }, new Response.ErrorListener() {
            // A network error reports a failed login (what = 2), and the dialog stays open.
            @Override
            public void onErrorResponse(
                    VolleyError error) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                msg.setData(new Bundle());
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, map, mHeader);
        // Same retry policy as the one-key request: a 500000 ms timeout and one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(request);

    }

    // 邮箱登录
    public void emaillogin() {

        // Same flow as mobilelogin, but it sends the trimmed account as "email" to
        // Constant.LOGIN_EMAILLOGIN. Success saves the same keys, sends the same handler message
        // and opens LoginDialog the same way, so the two methods must stay in step for saved
        // accounts to load alike.
        Map<String, String> mHeader = new HashMap<String, String>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<String, String>();
        map.put("email",xf_edt_account.getText().toString().trim());
        map.put("password",xf_edt_password.getText().toString().trim());
        map.put("deviceId", Constant.DEVICEID(context));
        map.put("appId", Constant.APPID);
        map.put("packageId", Constant.PACKAGEID);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_EMAILLOGIN, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginbean) {
                        if (loginbean.getErrorcode().equals("0")) {

                            Message msg = XFLoginSdk.handler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("openId|user", loginbean.getOpenId());
                            b.putString("token|user", loginbean.getToken());
                            b.putString("nickname|user", xf_edt_account.getText().toString().trim());
                            msg.setData(b);
                            msg.what = 3;
                            XFLoginSdk.handler.sendMessage(msg);
                            SPUtils.put(context, xf_edt_account.getText().toString().trim() + "|openId", loginbean.getOpenId());
                            SPUtils.put(context, xf_edt_account.getText().toString().trim() + "|token", loginbean.getToken());
                            SPUtils.put(context, xf_edt_account.getText().toString().trim() + "|nickname", xf_edt_account.getText().toString().trim());
                            new LoginDialog(context).builder()
                                    .setUserName(xf_edt_account.getText().toString().trim()).setToken(loginbean.getToken())
                                    .setTypeLogin("4").setType("7").show();
                            if (!type.equals("3")) {
                                LoginHomeDialog.dismiss();
                            }
                            dialog.dismiss();
                        } else {
                            new WarmPromptDialog(context)
                                    .builder()
                                    .setMsg(loginbean.getMsg())
                                    .setEnterButton(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                        }
                    }
                }, new Response.ErrorListener() {
            // As in mobilelogin, a network error reports a failed login.
            @Override
            public void onErrorResponse(
                    VolleyError error) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                msg.setData(new Bundle());
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, map, mHeader);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(request);

    }

}
