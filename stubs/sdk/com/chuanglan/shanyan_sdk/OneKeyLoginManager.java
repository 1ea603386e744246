/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk), which no registry serves.
 * No carrier is asked: the auth page is a dialog on the context given to init, laid out from the
 * ShanYanUIConfig (logo, an editable number field, the login button, the privacy line and the
 * custom views); its login button answers with the number typed (1000 and a token made from it,
 * or an error code when it is not 11 digits), back answers 1011. Its views take the ids of
 * src/main/res/values/shanyan_sdk.xml (the SDK's own resources) so a host can find them by name.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * One instance keeps the context from init and the config from setAuthThemeConfig; openLoginAuth
 * answers 1023 until both are set, and each open dismisses the page before it. init only checks
 * appId and posts its answer to the main thread, where the SDK does real setup work first.
 */
public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private Context context;
    private ShanYanUIConfig config;
    private Dialog page;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx, final String appId, final InitListener listener) {
        context = ctx;
        final boolean ok = appId != null && !appId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(ok ? 1022 : 1023, ok ? "{\"appId\":\"" + appId + "\"}" : "{\"msg\":\"appId为空\"}");
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig uiConfig) {
        config = uiConfig;
    }

    /**
     * isFinish is ignored in this stub, so the page stays open after the login button answers,
     * unlike the Shanyan SDK, where it decides whether the auth page closes by itself after a
     * login.
     */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        if (context == null || config == null) {
            openListener.getOpenLoginAuthStatus(1023, "{\"msg\":\"未初始化或未设置授权页\"}");
            return;
        }
        finishAuthActivity();
        final RelativeLayout root = new RelativeLayout(context);
        root.setBackground(config.authBG);
        ImageView logo = new ImageView(context);
        logo.setImageDrawable(config.logo);
        place(root, logo, dp(config.logoWidth), dp(config.logoHeight), config.logoOffsetY);
        final EditText number = new EditText(context);
        number.setHint("本机号码");
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        number.setId(id("shanyan_et_number"));
        place(root, number, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.numFieldOffsetY);
        TextView slogan = new TextView(context);
        // A fixed line in this stub, where the Shanyan SDK names the carrier that serves the
        // number.
        slogan.setText("认证服务由运营商提供");
        place(root, slogan, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.sloganOffsetY);
        Button login = new Button(context);
        login.setText("本机号码一键登录");
        login.setBackground(config.logBtn);
        login.setId(id("shanyan_btn_login"));
        place(root, login, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.logBtnOffsetY);
        TextView privacy = new TextView(context);
        String[] p = config.privacyText;
        privacy.setText(p[0] + "《认证服务条款》" + p[1] + "《" + config.privacyName + "》" + p[2] + p[3]);
        place(root, privacy, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.privacyOffsetY);
        for (final ShanYanUIConfig.CustomView custom : config.customViews) {
            if (custom.view.getParent() != null) {
                ((ViewGroup) custom.view.getParent()).removeView(custom.view);
            }
            if (custom.view.getId() == View.NO_ID) {
                custom.view.setId(id("shanyan_custom_view_" + config.customViews.indexOf(custom)));
            }
            root.addView(custom.view);
            custom.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (custom.finish) {
                        finishAuthActivity();
                    }
                    custom.listener.onClick(context, v);
                }
            });
        }
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = number.getText().toString().trim();
                if (phone.matches("\\d{11}")) {
                    loginListener.getOneKeyLoginStatus(1000, "{\"mobile\":\"" + phone + "\",\"token\":\"sy"
                            + Long.toHexString(Long.parseLong(phone)) + "\"}");
                } else {
                    loginListener.getOneKeyLoginStatus(1023, "{\"msg\":\"本机号码应为11位数字\"}");
                }
            }
        });
        page = new Dialog(context);
        page.requestWindowFeature(Window.FEATURE_NO_TITLE);
        page.setContentView(root, new ViewGroup.LayoutParams(dp(config.dialogWidth), dp(config.dialogHeight)));
        page.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface d) {
                loginListener.getOneKeyLoginStatus(1011, "{\"msg\":\"用户取消\"}");
            }
        });
        page.show();
        openListener.getOpenLoginAuthStatus(1000, "{\"msg\":\"授权页已打开\"}");
    }

    public void finishAuthActivity() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    private void place(RelativeLayout root, View view, int w, int h, int offsetYdp) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = dp(offsetYdp);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER);
        }
        root.addView(view, lp);
    }

    private int id(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
