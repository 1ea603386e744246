/*
 * Shows a modal notice with one message and one confirm button, built from a layout and style
 * looked up by name through XFGetIDUtlis. The constructor only caches the default display. builder
 * must run next, because it creates the dialog and the views that setMsg, setEnterButton and show
 * all use. Each of those returns this, so calls chain as
 * builder().setMsg(...).setEnterButton(...).show().
 */
package com.xf.antiaddiction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.utlis.XFGetIDUtlis;

public class AntiAddictionDialog {
    private Context context;
    /**
     * Kept so builder can size the panel as a fraction of the screen.
     */
    private Display display;
    private Dialog dialog;
    private LinearLayout xf_ll_dialog_anti_addiction;
    private TextView xf_tex_anti_addiction;
    private Button xf_btn_anti_addiction;

    public AntiAddictionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AntiAddictionDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_dialog_anti_addiction"), null);
        xf_ll_dialog_anti_addiction = (LinearLayout) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_ll_dialog_anti_addiction"));
        xf_tex_anti_addiction = (TextView) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_tex_anti_addiction"));
        xf_btn_anti_addiction = (Button) view
                .findViewById(XFGetIDUtlis.getId(context, "xf_btn_anti_addiction"));
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "AntiAddictionDialogStyle"));
        dialog.setContentView(view);
        // Touches outside the panel do not close it; setCancelable is not called, so the Back key
        // keeps the Dialog default.
        dialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        // Landscape gives a panel 45% wide and 50% high, so 1920×1080 becomes 864×540; portrait
        // gives 70% by 30%. Any other orientation value keeps the size from the layout.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            xf_ll_dialog_anti_addiction
                    .setLayoutParams(new FrameLayout.LayoutParams(
                            (int) (display.getWidth() * 0.45), (int) (display.getHeight() * 0.5)));
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            xf_ll_dialog_anti_addiction
                    .setLayoutParams(new FrameLayout.LayoutParams(
                            (int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.3)));
        }
        return this;
    }

    public AntiAddictionDialog setMsg(String msg) {
        xf_tex_anti_addiction.setText(msg);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public AntiAddictionDialog setEnterButton(final View.OnClickListener listener) {
        xf_btn_anti_addiction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and the dialog closes afterwards, so the
                // listener still runs while the dialog is showing.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
}
