/*
 * Dialog that shows a message passed in from the user-center page and, when the type is 3, a
 * button that copies that message to the clipboard. Calls must run in the order constructor,
 * builder, then setMsg and setCode, then show, because the setters write to views that builder
 * creates. The return row and return button share one close listener guarded against fast repeat
 * clicks.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.utlis.ToastUtlis;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

/**
 * 用户中心页面领取礼包：显示页面传来的内容；领取（类型 3）时内容即礼包码，可复制
 */
public class GiftCodeDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout xf_ll_gift_code, xf_ll_return;
    private Button xf_btn_return, xf_btn_copy;
    private TextView xf_tv_title, xf_tv_gift_msg;

    public GiftCodeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before setMsg, setCode or show; until then the view fields and dialog are null.
     */
    public GiftCodeDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_gift_code"), null);
        xf_ll_gift_code = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_gift_code"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_gift_msg = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_gift_msg"));
        xf_btn_copy = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_copy"));
        // The title is fixed here, so every use of this dialog shows the same heading.
        xf_tv_title.setText("领取礼包");
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    dialog.dismiss();
                }
            }
        };
        xf_ll_return.setOnClickListener(close);
        xf_btn_return.setOnClickListener(close);
        // 复制礼包码
        xf_btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever text the message view holds at click time, so the copy always
                // matches what setMsg last put there.
                cm.setText(xf_tv_gift_msg.getText());
                ToastUtlis.showShort(context, "复制成功");
            }
        });
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Same sizing as the other dialogs: a 1920x1080 landscape display gives 1152 by 810
        // pixels, a 1080x1920 portrait one gives 972 by 768.
        if (Constant.ORIENTATION) {
            xf_ll_gift_code.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_gift_code.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    /**
     * Sets the text that is both shown and copied.
     */
    public GiftCodeDialog setMsg(String msg) {
        xf_tv_gift_msg.setText(msg);
        return this;
    }

    /**
     * 页面的类型：3 领取礼包时才有礼包码可复制
     */
    public GiftCodeDialog setCode(String code) {
        // Only the exact string 3 shows the copy button; any other value, including null, hides it
        // without leaving space.
        xf_btn_copy.setVisibility("3".equals(code) ? View.VISIBLE : View.GONE);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
