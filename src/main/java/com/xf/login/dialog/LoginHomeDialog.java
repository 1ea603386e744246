/*
 * Builds the alternative-login dialog with three choices: phone code login, account and password
 * login, and guest play. The phone and account choices open their own dialog on top and leave this
 * one showing, while guest play closes this one before opening LoginDialog. The dialog reference
 * is static so the other login dialogs can close it through dismiss once login completes. Back-key
 * presses are consumed, and taps outside do nothing, so the dialog only leaves through one of the
 * login paths.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

/**
 * 登录首页（其他方式登录）：手机验证码登录、账号密码登录、游客试玩。
 * 前两种打开的弹框留在本页之上，登录完成时由它们关闭本页。
 */
public class LoginHomeDialog {
    /**
     * Static so dismiss can be called without an instance; each builder call replaces it.
     */
    private static Dialog dialog;
    private Context context;
    private Display display;
    private LinearLayout xf_ll_login_home;
    private TextView xf_tv_title;
    private Button xf_btn_phone_login;
    private Button xf_btn_account_login;
    private Button xf_btn_guest_login;

    public LoginHomeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public LoginHomeDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_home"), null);
        xf_ll_login_home = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_home"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_btn_phone_login = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_phone_login"));
        xf_btn_account_login = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_account_login"));
        xf_btn_guest_login = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_guest_login"));
        xf_tv_title.setText("登录星辰游戏账号");

        // 手机验证码登录
        xf_btn_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    // Opens InputDialog with layout variant 0, type 3 and the button label for
                    // requesting a code; this dialog stays underneath.
                    new InputDialog(context).builder(0).setTitle("手机验证码登录")
                            .setButtonText("获取验证码").setType("3").show();
                }
            }
        });
        // 账号密码登录
        xf_btn_account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    // Opens LoginImmediatelyDialog with type 1 on top of this one.
                    new LoginImmediatelyDialog(context).builder().setTitle("账号密码登录").setType("1").show();
                }
            }
        });
        // 游客试玩
        xf_btn_guest_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    // Closed before the guest login starts, unlike the other two paths.
                    dialog.dismiss();
                    // The name shown for the guest comes from the key nickname|kgame and falls
                    // back to 游客 when that key is absent; both type and login type are set to 0.
                    new LoginDialog(context).builder()
                            .setUserName("" + SPUtils.get(context, "nickname|kgame", "游客"))
                            .setType("0").setTypeLogin("0").show();
                }
            }
        });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // 登录未完成前返回键不关闭
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the event, so BACK with repeat count 0 never closes the
                // dialog; held-down repeats and all other keys return false and are handled
                // normally.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        // For a 1920x1080 landscape display the panel is 1152 by 810 pixels; a 1080x1920 portrait
        // display gives 972 by 768.
        if (Constant.ORIENTATION) {
            xf_ll_login_home.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login_home.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    public static void dismiss() {
        // Safe to call before any builder run, since it checks for null first.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
