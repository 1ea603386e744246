/*
 * Runs the real-name check step of the payment flow as a modal dialog. builder() inflates the
 * layout and sends a status request that later fills isExist and isMode. It then wires cancel and
 * confirm and sizes the panel. Confirm checks the name and ID number locally and posts them
 * through Certification. On server success the user acknowledges a prompt, which sends an
 * operation report, opens H5PayDialog and closes this dialog. Cancel opens H5PayDialog first
 * unless the status reply set isExist. builder() must run before show().
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.h5pay.Constant;
import com.xf.h5pay.bean.PayBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.h5pay.utlis.PayAuthenticationUtlis;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;

import java.util.HashMap;
import java.util.Map;

public class PayAuthenticationDialog {
    private Button xf_btn_return;
    private Button xf_btn_cancel;
    private Button xf_btn_confirm;
    private TextView xf_tv_title;
    private LinearLayout xf_ll_authentication;
    private EditText xf_edt_name;
    private EditText xf_edt_id_card;
    /**
     * Set from the status reply's mode; Certification reads it to choose which account field to
     * send, and it stays null until that reply arrives.
     */
    private String isMode;

    /**
     * Starts false and changes only when the status reply has errorcode "0", exist "0" and status
     * "1" (true) or "2" (false); any other status leaves it as it was.
     */
    private Boolean isExist = false;
    /**
     * Static, so one timestamp is shared by every instance of this class and debounces clicks
     * across all of them.
     */
    private static long lastClickTime;

    /**
     * Returns true when less than 1000 ms have passed since the last accepted click; a rejected
     * click does not move the timestamp. Example: clicks at 0, 600 and 1200 ms give false, true,
     * false, because 1200 is measured against 0, not 600. The very first call is always accepted
     * because lastClickTime starts at 0.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private Display display;
    /**
     * Static and overwritten by each builder() call, so show(), the static dismiss() and the
     * button handlers all act on the most recently built dialog.
     */
    private static Dialog dialog;
    private Context context;

    public PayAuthenticationDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must be called before show(), which otherwise finds no dialog to show. The status request it
     * fires finishes asynchronously, so isExist and isMode may still hold their defaults if the
     * user taps a button quickly.
     */
    public PayAuthenticationDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_perfect_login_authentication"), null);
        xf_ll_authentication = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_authentication"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_edt_name = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_name"));
        xf_edt_id_card = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_id_card"));
        xf_btn_cancel = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_cancel"));
        xf_btn_confirm = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_confirm"));
        xf_btn_return.setVisibility(View.INVISIBLE);
        xf_tv_title.setText("实名认证");
        // Sent before the listeners and the dialog exist; its reply only updates fields, so the
        // order does not matter for the reply.
        IdentityValidation();

        //取消
        xf_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isExist still false (including before the status reply arrives), cancelling
                // hands the user on to the payment dialog instead of just closing.
                if (!isExist) {
                    new H5PayDialog(context).builder().show();
                }
                dialog.dismiss();
            }
        });
        //确定
        xf_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the ID number, so an input with both wrong reports
                // only the name error.
                if (!isFastClick()) {
                    if (PayAuthenticationUtlis.MatchRegular(xf_edt_name.getText().toString().trim())) {
                        if (PayAuthenticationUtlis.isValidatedAllIdcard(xf_edt_id_card.getText().toString().trim())) {
                            Certification();
                        } else {
                            new WarmPerfectPromptDialog(context).builder().setMsg("身份证号码错误").setEnterButton(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    } else {
                        new WarmPerfectPromptDialog(context).builder().setMsg("请输入正确的姓名").setEnterButton(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                }
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Example: on a 1920×1080 display this branch gives a 1152×810 panel, and the other branch
        // gives 1728×432.
        if (Constant.ORIENTATION) {
            xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first, non-repeated Back press is consumed, so Back does not close the
                // dialog; repeated key events return false and fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
    /**
     * Static, so other code can close the dialog without holding an instance; the null check
     * covers the case where builder() has never run.
     */
    public static void dismiss() {
        if (dialog!=null){
        dialog.dismiss();}
    }

    /*实名提交*/
    private void Certification() {
        // 设置消息头
        Map<String, String> mHeader = new HashMap<String, String>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", Constant.APPID);
        // 身份证号码
        map.put("cert", xf_edt_id_card.getText().toString().trim());
        // 用户真实姓名
        map.put("name", xf_edt_name.getText().toString().trim());
        //证件类型
        map.put("certType", "1");
        //游客---用户机器码|用户登录账户
        if ("0".equals(isMode)) {
            map.put("deviceUin", "" + SPUtils.get(context, "md5|kgame", ""));
        } else if ("1".equals(isMode)) {
            map.put("username", "" + SPUtils.get(context, "nickname|xfyx", ""));
        }
        // A new queue is made per call, and the finished listener stops it once this single
        // request completes, whether it succeeded or failed.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<PayBean> request = new FastJsonVolleyPost<PayBean>(
                Constant.PAY_CERTSAVE, PayBean.class,
                new Response.Listener<PayBean>() {
                    public void onResponse(final PayBean paybean) {
                        // Only errorcode "0" counts as success. Any other code shows the server's
                        // message with a do-nothing button and leaves the dialog open for another
                        // try.
                        if (paybean.getErrorcode().equals("0")) {
                            // 弹窗提示
                            new WarmPerfectPromptDialog(context).builder().setMsg(paybean.getMsg()).setEnterButton(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Runs only after the user accepts the success prompt.
                                            // It sends an operation report (opcode "1", datax "1",
                                            // empty datay and dataz) whose reply and errors are
                                            // ignored, then moves on to the payment dialog.
                                            Map<String, String> mHeader = new HashMap<String, String>();
                                            mHeader.put("appKey", Constant.APPKEY);
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("appId", Constant.APPID);
                                            //OpenId
                                            map.put("openId", "" + SPUtils.get(context, "openId|xfyx", ""));
                                            //操作代码
                                            map.put("opcode", "1");
                                            map.put("datax", "1");
                                            //值为空
                                            map.put("datay", "");
                                            map.put("dataz", "");
                                            RequestQueue requestQueue = Volley.newRequestQueue(context);
                                            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                                            FastJsonVolleyPost<PayBean> request = new FastJsonVolleyPost<PayBean>(
                                                    Constant.PAY_OPERATION, PayBean.class,
                                                    new Response.Listener<PayBean>() {
                                                        public void onResponse(final PayBean mPaybean) {
                                                        }
                                                    }, new Response.ErrorListener() {
                                                public void onErrorResponse(VolleyError mError) {
                                                }
                                            }, map, mHeader);
                                            // Volley waits up to 500,000 ms on the first attempt
                                            // and allows one retry. With multiplier 1.0 the retry
                                            // timeout grows by its own size to 1,000,000 ms.
                                            request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
                                            requestQueue.add(request);
                                            // The payment dialog is opened before this one is
                                            // dismissed, and without waiting for the report reply.
                                            new H5PayDialog(context).builder().show();
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            // 弹窗提示
                            new WarmPerfectPromptDialog(context).builder().setMsg(paybean.getMsg()).setEnterButton(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError mError) {
            }
        }, map, mHeader);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Asks the server for the user's verification status, keyed by app, package and the stored
     * openId. A reply with errorcode "0" always updates isMode, but isExist changes only under the
     * conditions noted on that field. Failures leave both fields unchanged.
     */
    public void IdentityValidation() {
        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", Constant.APPID);
        map.put("packageId", Constant.PACKAGEID);
        map.put("openId", (String) SPUtils.get(context, "openId|xfyx", ""));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<PayBean> request = new FastJsonVolleyPost<PayBean>(
                Constant.PAY_COMPULSORYSTATUS, PayBean.class,
                new Response.Listener<PayBean>() {
                    @Override
                    public void onResponse(final PayBean payBean) {
                        if ("0".equals(payBean.getErrorcode())) {
                            if ("0".equals(payBean.getExist())) {
                                if ("1".equals(payBean.getStatus())) {
                                    isExist = true;
                                } else if ("2".equals(payBean.getStatus())) {
                                    isExist = false;
                                }
                            }
                            isMode = payBean.getMode();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError mError) {
            }
        }, map, mHeader);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(request);
    }
}
