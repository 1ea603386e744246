/*
 * Shows a phone-binding dialog where the user enters a mobile number, requests an SMS code, types
 * the code, and has the number bound to the current account. builder() inflates the layout, wires
 * every listener and creates the Dialog, so it must run before show() or before any request method
 * runs. Sending a code starts a 60-second countdown and records the number in iphone. Confirming
 * posts the phone and code for checking, and only a check answered with errorcode "0" leads to
 * Updateuserinfo, which posts iphone with the stored openId and shows 绑定成功 on errorcode "200".
 * Consent state lives in isTermsUnticked and code length in isnumbersix; both are read by the
 * button handlers.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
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

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builder-style wrapper: construct with a Context, call builder() once, then show(). Each network
 * step creates its own Volley queue.
 */
public class FloatCompletePhoneDialog {
    private Context context;
    private Display display;
    private ImageView xf_iv_isconsent, xf_btn_delete_phone, xf_btn_delete_phone_code;
    private TextView xf_tv_title, xf_tv_regulations;
    private Button xf_btn_next, xf_btn_get_verification_code, xf_btn_return;
    private LinearLayout xf_ll_login_verify_phone, xf_ll_regulations, xf_ll_return, xf_ll_hint;
    private EditText xf_edt_phone, xf_edt_phone_code;
    /**
     * Countdown shared by getVerificationCode (which starts it) and the send-code button, whose
     * text and clickability it drives.
     */
    private TimeCount time;
    /**
     * Stays null until a send-code request gets any response, so the confirm check against it
     * fails until then.
     */
    private String iphone;
    /**
     * isnumbersix is kept in step with the code field's length by its TextWatcher; isTermsUnticked
     * starts false, so the terms count as accepted until the consent image is tapped.
     */
    private boolean isnumbersix = false, isTermsUnticked = false;
    /**
     * Static, so it holds the Dialog from the most recent builder() call across all instances; the
     * static dismiss() and every listener act on that one.
     */
    private static Dialog dialog;


    public FloatCompletePhoneDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The default display's size is read later in builder() to size the panel as a fraction of
        // the screen.
        display = wm.getDefaultDisplay();
    }

    /**
     * Returns this so show() can be chained; calling it again replaces the shared static dialog.
     */
    public FloatCompletePhoneDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_verify_phone"), null);

        // 获取自定义Dialog布局中的控件
        xf_ll_login_verify_phone = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_verify_phone"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_ll_hint = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_hint"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_edt_phone = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone"));
        xf_edt_phone_code = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone_code"));
        xf_btn_delete_phone = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone"));
        xf_btn_delete_phone_code = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone_code"));
        xf_btn_get_verification_code = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_get_verification_code"));
        xf_iv_isconsent = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_isconsent"));
        xf_tv_regulations = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_regulations"));
        xf_ll_regulations = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_regulations"));
        xf_btn_next = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next"));
        // 60000 ms total with a 1000 ms tick, giving a one-minute resend lock after each request.
        time = new TimeCount(60000, 1000);
        xf_edt_phone.setHint("手机号码：点此输入");
        // Caps the phone field at 11 characters; other content is checked only at click time
        // through Constant.isNumeric and the afterTextChanged filter.
        xf_edt_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        xf_ll_regulations.setVisibility(View.VISIBLE);
        xf_btn_next.setText("确定");
        xf_tv_title.setText("绑定手机");
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks for which XfUtlisApplication.isFastClick() returns true are ignored here
                // and in every other handler, so a double tap cannot fire twice.
                if (!XfUtlisApplication.isFastClick()) {
                    dialog.dismiss();
                }
            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    dialog.dismiss();
                }
            }
        });
        xf_btn_delete_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    xf_edt_phone.setText("");
                }
            }
        });
        xf_btn_delete_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    xf_edt_phone_code.setText("");
                }
            }
        });
        xf_btn_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    // isTermsUnticked is true when consent is NOT given (the xf_isno image is
                    // showing), so false means the user agreed.
                    if (!isTermsUnticked) {
                        // Only the trimmed phone text is checked before sending; the code field is
                        // not consulted.
                        if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())) {
                            getVerificationCode();//获取验证码
                        } else {
                            new WarmPromptDialog(FloatCompletePhoneDialog.this.context).builder()
                                    .setMsg("请输入正确的手机号码")
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    } else {
                        new WarmPromptDialog(FloatCompletePhoneDialog.this.context).builder()
                                .setMsg("请阅读并同意《示例互娱注册条款》")
                                .setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming this prompt also ticks consent, so the next
                                        // tap proceeds without another visit to the checkbox.
                                        xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                                        isTermsUnticked = false;
                                    }
                                }).show();
                    }
                }
            }
        });
        xf_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    if (!isTermsUnticked) {
                        // The number must both pass isNumeric and equal iphone, the number a code
                        // was last sent to; editing the field after requesting a code therefore
                        // shows the phone error even if the new number is valid.
                        if (Constant.isNumeric(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)) {
                            // Only the code's length (exactly 6) is checked here; the server
                            // decides whether it matches.
                            if (isnumbersix) {
                                VerificationCode();//验证
                            } else {
                                new WarmPromptDialog(FloatCompletePhoneDialog.this.context).builder()
                                        .setMsg("请输入6位数字的验证码")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                        } else {
                            new WarmPromptDialog(FloatCompletePhoneDialog.this.context).builder()
                                    .setMsg("请输入正确的手机号码")
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    } else {
                        new WarmPromptDialog(FloatCompletePhoneDialog.this.context).builder()
                                .setMsg("请阅读并同意《示例互娱注册条款》")
                                .setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                                        isTermsUnticked = false;
                                    }
                                }).show();
                    }
                }
            }
        });
        // Toggles consent; the image and isTermsUnticked must change together or the prompts go out
        // of step.
        xf_iv_isconsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    // Each tap flips the state: ticked shows xf_isyes with the flag false,
                    // unticked shows xf_isno with the flag true.
                    if (isTermsUnticked) {
                        xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                        isTermsUnticked = false;
                    } else {
                        xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isno"));
                        isTermsUnticked = true;
                    }
                }
            }
        });

        xf_tv_regulations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    // Opens the terms page from Constant.PRIVACY_POLICY in a separate dialog; this
                    // one stays open underneath.
                    new RegisterTermsDialog(context).builder()
                            .setTitle("示例互娱会员注册条款")
                            .setUrl(Constant.PRIVACY_POLICY).show();

                }
            }
        });
        xf_edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field has text, e.g. one typed digit
                // shows it and deleting it hides it again.
                if (s.length() > 0) {
                    xf_btn_delete_phone.setVisibility(View.VISIBLE);
                } else {
                    xf_btn_delete_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //末尾字符不是可见ASCII字符时删除
                try {
                    String temp = s.toString();
                    // Takes only the final character; on an empty field substring(-1, 0) throws
                    // and the catch below ignores it, which is how clearing the field passes
                    // through.
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    int mid = tem.toCharArray()[0];
                    // Keeps only visible ASCII 33..126: a space (32) or any non-ASCII character
                    // typed last is removed, while digits 48..57 stay.
                    if (mid < 33 || mid > 126) {
                        s.delete(temp.length() - 1, temp.length());
                    }
                } catch (Exception e) {

                }
            }
        });

        xf_edt_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Set on every change, so the flag follows the current length, e.g. 5 characters
                // give false and 6 give true.
                if (s.length() == 6) {
                    isnumbersix = true;
                } else {
                    isnumbersix = false;
                }
                if (s.length() > 0) {
                    xf_btn_delete_phone_code.setVisibility(View.VISIBLE);
                } else {
                    xf_btn_delete_phone_code.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //末尾字符不是可见ASCII字符时删除
                try {
                    String temp = s.toString();
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    int mid = tem.toCharArray()[0];
                    if (mid < 33 || mid > 126) {
                        s.delete(temp.length() - 1, temp.length());
                    }
                } catch (Exception e) {

                }
            }
        });
        // Built after all listeners are wired; the handlers above reach the dialog only through
        // this static field, which is set here before any click can happen.
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小
        if(Constant.ORIENTATION) {
            xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        }else{
            xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    public void show() {

        dialog.show();
    }

    /**
     * Inner class so it can update the send-code button directly from the timer callbacks.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            xf_btn_get_verification_code.setText("重新获取");
            // Re-enables sending once the minute ends; onTick keeps it unclickable until then.
            xf_btn_get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            xf_btn_get_verification_code.setClickable(false);
            // Integer division drops the fraction, e.g. 45300 ms left shows 45秒.
            xf_btn_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Called by the send-code button after the consent and number checks pass.
     */
    public void getVerificationCode() {
        // The countdown starts before the request is queued, so the button is locked for a minute
        // whatever the server answers.
        time.start();//开始计时
        Map<String, String> mHeader = new HashMap<String, String>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", Constant.APPID);
        // Captured as final at send time so the response handler records the number that was
        // actually sent, even if the field changes meanwhile.
        final String phone = xf_edt_phone.getText().toString().trim();
        map.put("username", phone);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Each call gets a fresh queue, stopped when its request finishes, so repeated sends do
        // not share one queue.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(com.xf.login.Constant.LOGIN_SMSCODE, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginbean) {
                        // iphone, the number the code was sent to, is recorded on any response, not
                        // only on success; Updateuserinfo later sends this value, not the field text.
                        iphone = phone;
                        // Only errorcode "1" shows the server's message; other codes give the user
                        // no prompt.
                        if (loginbean.getErrorcode().equals("1")) {
                            new WarmPromptDialog(context).builder()
                                    .setMsg(loginbean.getMsg())
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();
                msg.setData(b);
                // Network failure is reported as message 2 with an empty Bundle on
                // XFLoginSdk.handler; no prompt is shown in this dialog.
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, map, mHeader);
        // A 500000 ms timeout with one retry and a backoff multiplier of 1.0, so a slow server can
        // hold the request a long time before the error path runs.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        // 将请求加入队列中
        requestQueue.add(request);
    }

    /**
     * Called from the confirm button once the number matches iphone and the code has 6 characters.
     */
    public void VerificationCode() {
        Map<String, String> mHeader = new HashMap<String, String>();
        mHeader.put("appKey", com.xf.login.Constant.APPKEY);
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", com.xf.login.Constant.APPID);
        // Sends the current field text; the confirm handler has already required it to equal
        // iphone.
        map.put("username", xf_edt_phone.getText().toString().trim());
        map.put("verification", xf_edt_phone_code.getText().toString().trim());
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VERIFYCODE, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginbean) {
                        // Only errorcode "0" continues to binding; any other code ends silently
                        // with the dialog still open.
                        if (loginbean.getErrorcode().equals("0")) {
                            //调用更新用户信息接口
                            Updateuserinfo();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();
                msg.setData(b);
                msg.what = 2;
                XFLoginSdk.handler.sendMessage(msg);
            }
        }, map, mHeader);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        // 将请求加入队列中
        requestQueue.add(request);
    }

    /**
     * Last step of the chain, reached only through VerificationCode's "0" response.
     */
    private void Updateuserinfo() {
        Map<String, String> mHeader = new HashMap<String, String>();
        mHeader.put("appKey", com.xf.login.Constant.APPKEY);
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", com.xf.login.Constant.APPID);
        // openId comes from preferences under the key "openId|xfyx", defaulting to an empty string
        // when nothing is stored.
        map.put("openId", (String) SPUtils.get(context, "openId|xfyx", ""));
        map.put("uid", com.xf.login.Constant.UID);
        map.put("mobile", iphone);

        // Unlike the two earlier calls, this one sends a JSON body built from the map, with
        // headers set in getHeaders below.
        JSONObject jsonObject = new JSONObject(map);
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, Constant.LOGIN_UPDATEUSERINFO, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LoginBean bean = JSON.parseObject(String.valueOf(response), LoginBean.class);
                // Success here is errorcode "200", a different code from the "0" that
                // VerificationCode accepts.
                if ("200".equals(bean.getErrorcode())) {
                    // 提示绑定成功
                    new WarmPromptDialog(context).builder()
                            .setMsg("绑定成功")
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Refreshes the floating window's data before closing this
                                    // dialog, so it shows the newly bound number.
                                    FloatDialog.webUpDate();//悬浮窗更新数据
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request shows 绑定失败 and the dialog stays open.
            @Override
            public void onErrorResponse(VolleyError error) {
                new WarmPromptDialog(context).builder()
                        .setMsg("绑定失败")
                        .setEnterButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }) {
            // Supplies the JSON Accept and Content-Type headers along with appKey for this
            // request.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("appKey", com.xf.login.Constant.APPKEY);
                return headers;
            }
        };
        requestQueue.add(jsonRequest);
    }

    /**
     * Static so other code can close the most recently built binding dialog without holding an
     * instance; does nothing if builder() never ran.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
