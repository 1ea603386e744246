/*
 * Builds the user-center dialog opened from the floating button, with a WebView that exposes a
 * JavaScript bridge under the name pelnolio. The context, dialog and WebView are static, so the
 * static webUpDate and dismiss act on whichever instance last ran builder. Callers run the
 * constructor, then builder, then show. From the dialog a user can open the account dialog with
 * the stored nickname, or confirm hiding the floating button, which removes it through
 * FloatPresentImpl and closes this dialog.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xf.login.Constant;
import com.xf.login.service.FloatPresentImpl;
import com.xf.login.utlis.JavaScriptFunction;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

/**
 * 悬浮窗打开的用户中心：WebView 加载当前登录账号的用户中心页
 */
public class FloatDialog {
    /**
     * Static and overwritten by each new instance, which lets the static methods below reach the
     * latest dialog without holding a reference.
     */
    private static Context context;
    private static Dialog dialog;
    private static WebView xf_wv_float;
    private Display display;
    private LinearLayout xf_ll_float;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;

    public FloatDialog(Context context) {
        // Assigned to the static field, so creating a second FloatDialog redirects webUpDate and
        // dismiss to the new one.
        FloatDialog.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public FloatDialog builder() {
        // Layout and view ids are resolved by name at runtime through XFGetIDUtlis rather than
        // through generated R constants.
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_float"), null);
        xf_ll_float = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_float"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_wv_float = (WebView) view.findViewById(XFGetIDUtlis.getId(context, "xf_wv_float"));
        // JavaScript must be on for the page to reach the bridge; setting a WebViewClient keeps
        // link navigation inside this WebView instead of handing it to a browser.
        xf_wv_float.getSettings().setJavaScriptEnabled(true);
        xf_wv_float.setWebViewClient(new WebViewClient());

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid repeat click is ignored, so a double tap closes the dialog only once.
                if (!XfUtlisApplication.isFastClick()) {
                    dialog.dismiss();
                }
            }
        };
        xf_ll_return.setOnClickListener(close);
        xf_btn_return.setOnClickListener(close);
        // 账户中心
        view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    // The nickname comes from the shared preferences key nickname|xfyx and is
                    // turned into a string with "" + so a missing key yields an empty name.
                    new AccountDialog(context).builder().show("" + SPUtils.get(context, "nickname|xfyx", ""));
                }
            }
        });
        // 隐藏悬浮球（下次登录后再显示）
        view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_hide")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding first asks for confirmation in a FloatDeleteDialog; the cancel listener
                // is empty, so cancelling leaves both the button and this dialog as they are.
                new FloatDeleteDialog(context).builder().setDleteButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the floating button first, then closes this dialog.
                        FloatPresentImpl.getInstance().destoryFloat();
                        dialog.dismiss();
                    }
                }).setCancelButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Taps outside do not close the dialog; only the return controls and the hide path do.
        dialog.setCanceledOnTouchOutside(false);
        // Example for a 1920x1080 landscape display: 1152 by 810 pixels; for 1080x1920 in the else
        // branch: 972 by 768.
        if (Constant.ORIENTATION) {
            xf_ll_float.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_float.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        // 页面的 pelnolio_* 调用；构造时加载页面（webUpDate）
        xf_wv_float.addJavascriptInterface(new JavaScriptFunction(context), "pelnolio");
        return this;
    }

    public void show() {
        dialog.show();
    }

    // 按当前登录账号（重新）加载用户中心页
    public static void webUpDate() {
        // Before any builder call there is no WebView and the method does nothing.
        if (xf_wv_float != null) {
            // openId and token are read from preferences at call time, so calling this again after
            // an account change loads the page for the new account.
            xf_wv_float.loadUrl(Constant.LOGIN_SHPHERE + "?appId=" + Constant.APPID + "&packageId=" + Constant.PACKAGEID
                    + "&openId=" + SPUtils.get(context, "openId|xfyx", "") + "&token=" + SPUtils.get(context, "token|xfyx", ""));
        }
    }

    public static void dismiss() {
        // Closes the last-built dialog; a no-op when none has been built.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
