/*
 * Shows a one-button message dialog, used by SetPerfectPasswordDialog for validation and server
 * results. The caller chains builder(), setMsg, setEnterButton and show() in that order.
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.h5pay.Constant;
import com.xf.login.utlis.XFGetIDUtlis;

/**
 * 描述：提示弹窗
 */

public class WarmPerfectPromptDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout xf_ll_dialog_warm_prompt;
    private TextView xf_tv_dialog_msg;
    private Button xf_btn_dialog_enter;

    public WarmPerfectPromptDialog(Context context) {
        super();
        this.context = context;
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = mWindowManager.getDefaultDisplay();
    }

    /**
     * Must run before the other methods, since it creates the views and the Dialog they use.
     */
    public WarmPerfectPromptDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_dialog_warm_perfect_prompt"), null);
        //获取自定义Dialog布局中的控件
        xf_ll_dialog_warm_prompt = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_dialog_warm_prompt"));
        xf_tv_dialog_msg = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_dialog_msg"));
        xf_btn_dialog_enter = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_dialog_enter"));
        //定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.45), (int) (display.getHeight() * 0.5));
        xf_ll_dialog_warm_prompt.setLayoutParams(params);

        // This branch sets the final panel size: 45% × 50% of the screen when the flag is true,
        // otherwise 70% × 30%. On a 1080×1920 display the second gives 756×576.
        if (Constant.ORIENTATION) {
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.45), (int) (display.getHeight() * 0.5));
            xf_ll_dialog_warm_prompt.setLayoutParams(params1);
        } else {
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.3));
            xf_ll_dialog_warm_prompt.setLayoutParams(params1);
        }
        return this;
    }

    public WarmPerfectPromptDialog setMsg(String msg) {
        xf_tv_dialog_msg.setText(msg);
        return this;
    }

    /**
     * The button has no click handler until this is called. The wrapper runs the caller's listener
     * first and then always dismisses, so callers never need to close the prompt themselves.
     */
    public WarmPerfectPromptDialog setEnterButton(final View.OnClickListener listener) {

        xf_btn_dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
