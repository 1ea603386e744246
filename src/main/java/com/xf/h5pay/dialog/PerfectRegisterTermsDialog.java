/*
 * Builds a modal dialog that shows the registration terms page in a WebView. Construct it, then
 * call builder() to inflate the layout, wire the close controls and size the panel, and only then
 * call show(); calling show first fails because dialog is still null. Every view, layout and style
 * is resolved by resource name through XFGetIDUtlis, so those names must exist in the host app.
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.h5pay.Constant;
import com.xf.login.utlis.XFGetIDUtlis;

/**
 * 描述：完善账号时的注册条款弹窗，显示与登录相同的条款页面
 */
public class PerfectRegisterTermsDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout xf_ll_perfect_regulations, xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private WebView xf_web_regulations;

    /**
     * The default Display is captured here so builder can size the panel from the screen.
     */
    public PerfectRegisterTermsDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PerfectRegisterTermsDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_perfect_regulations"), null);
        xf_ll_perfect_regulations = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_perfect_regulations"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_web_regulations = (WebView) view.findViewById(XFGetIDUtlis.getId(context, "xf_web_regulations"));
        xf_tv_title.setText("示例平台注册条款");
        xf_web_regulations.getSettings().setSupportZoom(false);
        // 条款地址与登录SDK的注册条款相同
        xf_web_regulations.loadUrl(com.xf.login.Constant.PRIVACY_POLICY);

        // One listener serves both the return row and the button; it reads the dialog field at
        // click time, and that field is assigned just below.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        xf_ll_return.setOnClickListener(close);
        xf_btn_return.setOnClickListener(close);

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // A tap outside does not close the dialog; only the return controls or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        // Panel size is a fraction of the screen: 60% by 75% when ORIENTATION is true, otherwise
        // 90% by 40%. For example, a 1920x1080 screen gives 1152x810 in the first case.
        if (Constant.ORIENTATION) {
            xf_ll_perfect_regulations.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_perfect_regulations.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    public void show() {
        dialog.show();
    }
}
