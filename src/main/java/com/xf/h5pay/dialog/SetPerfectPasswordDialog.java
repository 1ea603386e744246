/*
 * Shows a dialog that collects a new password for a phone or email account and submits it to the
 * Constant.LOGIN_BIND endpoint. The caller chains builder(), then setType, setVerification and
 * setPhone, then show(). Those calls fill the fields that perfectaccount() later reads when the
 * submit button passes the 6 to 12 character check. A successful reply moves the saved login from
 * the "kgame" preference keys to the account-prefixed and "xfyx" keys, then closes the related
 * dialogs. Every button goes through the shared isFastClick() debounce.
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.h5pay.Constant;
import com.xf.h5pay.bean.PayBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：设置完善密码dialog
 */

public class SetPerfectPasswordDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout xf_ll_login_set_password;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private TextView xf_tv_account;
    private EditText xf_edt_login_password;
    private LinearLayout xf_ll_show_password;
    private ImageView xf_iv_show_password;
    private Button xf_btn_next_password;
    private String isExist;
    /**
     * True while the password is masked; the toggle flips it, so the first tap reveals the text.
     */
    private boolean isShowPassword = true;
    /**
     * "1" sends data as "phone" and "2" sends it as "email"; any other value sends neither key.
     */
    private String type;
    private String verification;
    private String data;
    private ImageView xf_btn_delete_login_password;

    public SetPerfectPasswordDialog(Context context) {
        super();
        this.context = context;
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Kept only to size the dialog in builder() from the screen width and height.
        display = mWindowManager.getDefaultDisplay();
    }

    /**
     * Static, so one debounce window is shared by every instance and every button of this class.
     */
    private static long lastClickTime;

    /**
     * Returns true for a click less than 1000 ms after the last accepted one, without moving the
     * window. For example, clicks at t=0, 600 and 1200 give false, true, false, because 1200 is
     * compared with 0.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Must be called before any setter or show(), since it creates the views and the Dialog that
     * those methods use; Exist is only stored.
     */
    public SetPerfectPasswordDialog builder(String Exist) {
        isExist = Exist;
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_perfect_login_set_password"), null);

        xf_ll_login_set_password = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_set_password"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_account = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_account"));
        xf_edt_login_password = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_login_password"));
        xf_ll_show_password = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_show_password"));
        xf_iv_show_password = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_show_password"));
        xf_btn_next_password = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next_password"));
        xf_btn_delete_login_password = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_login_password"));
        xf_tv_title.setText("完善账号");
        //关闭dialog

        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A double tap within the debounce window is ignored rather than dismissing twice.
                if (!isFastClick()) {
                    dialog.dismiss();
                }
            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastClick()) {
                    dialog.dismiss();
                }
            }
        });

        //是否可以查看密码
        xf_ll_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastClick()) {
                    if (isShowPassword) {
                        isShowPassword = false;
                        // Switching the input type to visible-password shows the text as typed;
                        // the branch below restores masking.
                        xf_edt_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        xf_iv_show_password.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                    } else {
                        isShowPassword = true;
                        xf_edt_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        xf_iv_show_password.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isno"));
                    }
                }
            }
        });


        //提交密码，长度需为6~12位
        xf_btn_next_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastClick()) {
                    // The length is measured after trim, so "  abc12 " counts as 5 and shows the
                    // prompt instead of submitting.
                    if (xf_edt_login_password.getText().toString().trim().length() > 5 && xf_edt_login_password.getText().toString().trim().length() < 13) {
                        perfectaccount();
                    } else {
                        // The empty listener is enough, because WarmPerfectPromptDialog dismisses
                        // itself after calling it.
                        new WarmPerfectPromptDialog(context).builder().setMsg("密码长度为6~12位").setEnterButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

                    }
                }
            }
        });
        xf_btn_delete_login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastClick()) {
                    xf_edt_login_password.setText("");
                }
            }
        });
        // Shows the clear icon only while the field holds at least one character.
        xf_edt_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                if (s.length() > 0) {
                    xf_btn_delete_login_password.setVisibility(View.VISIBLE);
                } else {
                    xf_btn_delete_login_password.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //只保留可见ASCII字符，删除最后输入的其他字符
                try {
                    String temp = s.toString();
                    // Only the last character is checked, so it screens one keystroke at a time.
                    // On empty text, substring throws and the empty catch leaves the field as it
                    // is.
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char[] temC = tem.toCharArray();
                    int mid = temC[0];
                    // Accepts codes 33 to 126, the printable ASCII range without space. For
                    // example, 'a' (97) stays, while a space (32) or a Chinese character is
                    // deleted.
                    if (mid < 33 || mid > 126) {
                        s.delete(temp.length() - 1, temp.length());
                    }
                } catch (Exception e) {
                }
            }
        });
        // Caps the raw input at 12 characters, which matches the upper bound of the submit check
        // before trimming.
        xf_edt_login_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        //定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // When the flag is true the panel takes 60% × 75% of the screen, otherwise 90% × 40%. On a
        // 1080×1920 display the second gives 972×768.
        if (Constant.ORIENTATION) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75));
            xf_ll_login_set_password.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4));
            xf_ll_login_set_password.setLayoutParams(params);

        }
        return this;
    }

    public SetPerfectPasswordDialog setType(String type) {
        this.type = type;
        return this;
    }

    public SetPerfectPasswordDialog setVerification(String verification) {
        this.verification = verification;
        return this;
    }

    /**
     * Must follow builder(), because it writes to xf_tv_account, which builder() creates.
     */
    public SetPerfectPasswordDialog setPhone(String data) {
        this.data = data;
        xf_tv_account.setText("账号：" + data);
        return this;
    }

    public void show() {
        dialog.show();
    }


    /**
     * Builds the form from the appKey header, the app and device constants, the trimmed password
     * and the stored verification code. It posts the form through a new single-use Volley queue
     * and turns the PayBean reply into a prompt dialog.
     */
    public void perfectaccount() {
        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        // setType must have been called before a submit, because type is dereferenced here.
        if (type.equals("1")) {
            map.put("phone", data);
        } else if (type.equals("2")) {
            map.put("email", data);
        }
        map.put("password", xf_edt_login_password.getText().toString().trim());
        map.put("verification", verification);
        map.put("packageId", Constant.PACKAGEID);
        map.put("deviceId", Constant.DEVICEID(context));
        // Uses the value stored under "md5|kgame", with "" passed as the default for a missing
        // entry.
        map.put("deviceUin", "" + SPUtils.get(context, "md5|kgame", ""));


        RequestQueue mVolleyQueue = Volley.newRequestQueue(context);
        // Each call makes its own queue, and this listener stops it once the request finishes, so
        // the queue's threads do not outlive the call.
        mVolleyQueue.addRequestFinishedListener(finished -> mVolleyQueue.stop());
        FastJsonVolleyPost<PayBean> request = new FastJsonVolleyPost<>(Constant.LOGIN_BIND, PayBean.class
                , new Response.Listener<PayBean>() {
            @Override
            public void onResponse(final PayBean paybean) {
                // Only errorcode "0" counts as success; any other code shows the server message
                // and closes this dialog when confirmed.
                if (paybean.getErrorcode().equals("0")) {
                    new WarmPerfectPromptDialog(context).builder().setMsg(paybean.getMsg()).setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "openid|kgame" value is read here and again for "openId|xfyx"
                            // before the removals below, which would otherwise leave both copies
                            // empty.
                            SPUtils.put(context, data + "|openId", "" + SPUtils.get(context, "openid|kgame", ""));
                            SPUtils.put(context, data + "|token", paybean.getToken());
                            SPUtils.put(context, data + "|nickname", data);

                            SPUtils.put(context, "login|xfyx", true);
                            SPUtils.put(context, "token|xfyx", paybean.getToken());
                            SPUtils.put(context, "openId|xfyx", "" + SPUtils.get(context, "openid|kgame", ""));
                            SPUtils.put(context, "nickname|xfyx", data);
                            SPUtils.remove(context, "nickname|kgame");
                            SPUtils.remove(context, "openid|kgame");
                            SPUtils.remove(context, "md5|kgame");
                            SPUtils.remove(context, "token|kgame");
                            // Closes the earlier dialogs of this flow through their static dismiss
                            // methods, then this one.
                            PerfectAccountDialog.dismiss();
                            InputPerfectDialog.dismiss();
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    new WarmPerfectPromptDialog(context).builder().setMsg(paybean.getMsg()).setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse failures only show the error text; the dialog stays open so
                // the user can retry.
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        }, map, mHeader);
        // Gives a 500000 ms initial timeout, one retry and a backoff multiplier of 1.0, so the
        // retry waits the same time.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mVolleyQueue.add(request);
    }

}
