/*
 * Shows a full-screen dialog with two image buttons for the floating button: one carries the
 * caller's delete action and one its cancel action. Call builder() first, then the two setters to
 * attach the listeners, then show(); each button runs its listener and then closes the dialog.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xf.login.utlis.XFGetIDUtlis;

/**
 * 点击为删除悬浮按钮界面
 */

public class FloatDeleteDialog {
    private Context context;
    private Display display;
    private RelativeLayout xf_rl_float_delete;
    private Dialog dialog;
    private ImageView xf_iv_float_hidden, xf_iv_float_cancel;

    public FloatDeleteDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

    }

    /**
     * Must run before either setter or show(), since they use the views and dialog created here.
     */
    public FloatDeleteDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_float_delete"), null);

        // 获取自定义Dialog布局中的控件
        xf_rl_float_delete = (RelativeLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_rl_float_delete"));
        xf_iv_float_hidden = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_float_hidden"));
        xf_iv_float_cancel = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_float_cancel"));
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小
        xf_rl_float_delete.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));
        return this;
    }

    public FloatDeleteDialog setDleteButton(final View.OnClickListener listener) {
        xf_iv_float_hidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dismissal, so it still sees the dialog
                // open.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Same pattern as setDleteButton, bound to the cancel image instead.
     */
    public FloatDeleteDialog setCancelButton(final View.OnClickListener listener) {
        xf_iv_float_cancel.setOnClickListener(new View.OnClickListener() {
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
