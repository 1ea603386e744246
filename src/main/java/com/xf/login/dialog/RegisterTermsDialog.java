/*
 * Shows a titled web page, such as registration terms, in a modal dialog with two return controls.
 * builder() inflates the layout, turns off zoom and scroll bars on the ProgressWebView, sets both
 * return controls to dismiss the dialog, and sizes the dialog from the orientation flag. The
 * chained setters setTitle(), setUrl() and setCancelButton() then fill it in, and show() displays
 * it. All of them need builder() first, since the views and dialog are only assigned there.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.view.ProgressWebView;
import com.xf.login.Constant;
import com.xf.login.utlis.XFGetIDUtlis;

public class RegisterTermsDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout xf_ll_login_regulations, xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private ProgressWebView mProgressWebView;

    public RegisterTermsDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public RegisterTermsDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_regulations"), null);
        xf_ll_login_regulations = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_regulations"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        mProgressWebView = (ProgressWebView) view.findViewById(XFGetIDUtlis.getId(context, "baseweb_webview"));

        WebSettings webSettings = mProgressWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        // Zoom is turned off both as a gesture and as on-screen controls, so the page always
        // renders at its own scale.
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        mProgressWebView.setHorizontalScrollBarEnabled(false);//滚动条水平不显示
        mProgressWebView.setVerticalScrollBarEnabled(false);//滚动条垂直不显示

        xf_ll_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Default close behaviour for both return controls; setCancelButton() replaces it.
                dialog.dismiss();
            }
        });

        xf_btn_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);// 点击旁背景的时候不消失
        // 调整dialog背景大小
        if (Constant.ORIENTATION) {
            // With the flag true the panel is 60% by 75% of the display, e.g. 648 × 1440 on 1080 ×
            // 1920; otherwise it is 90% by 40%, e.g. 972 × 768.
            xf_ll_login_regulations.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login_regulations.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }

        return this;
    }

    public RegisterTermsDialog setTitle(String t) {
        xf_tv_title.setText(t);
        return this;
    }

    public RegisterTermsDialog setUrl(String Url) {
        // Loading starts at once, even if show() has not yet been called.
        mProgressWebView.loadUrl(Url);
        return this;
    }

    public RegisterTermsDialog setCancelButton(final View.OnClickListener listener) {
        // Replaces the dismissing listeners set in builder(), so after this call neither control
        // closes the dialog on its own; both controls forward to the same caller listener with the
        // clicked view.
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        // Requires builder() to have run first; dialog is null until then.
        dialog.show();
    }
}
