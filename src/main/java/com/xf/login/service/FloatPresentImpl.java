/*
 * Keeps a single floating button attached to the decor view of the current activity, pinned to the
 * left edge and vertically centred; tapping it opens a new FloatDialog. The lazily created
 * singleton holds the only reference to the button, so showFloat and destoryFloat work on that one
 * view. Showing on a different activity first removes the old button, so at most one button exists
 * at a time.
 */
package com.xf.login.service;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xf.login.dialog.FloatDialog;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

/**
 * 悬浮按钮：登录后显示在游戏页面左侧，点击打开用户中心；退出登录/切换账号/销毁时移除
 */
public class FloatPresentImpl {
    private static FloatPresentImpl instance;
    private View floatView;

    /**
     * Created on first use; later calls return the same instance.
     */
    public static FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    public void showFloat(final Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Already shown on this activity's decor view, so nothing is rebuilt.
        if (floatView != null && floatView.getParent() == decor) {
            return;
        }
        // Detaches any button still attached to a previous activity before a new one is inflated.
        destoryFloat();
        floatView = LayoutInflater.from(activity).inflate(XFGetIDUtlis.getLayoutId(activity, "xf_view_float_button"), null);
        floatView.findViewById(XFGetIDUtlis.getId(activity, "xf_btn_float")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    new FloatDialog(activity).builder().show();
                }
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Added straight to the decor view, so the button sits above the activity's content
        // without any layout change in the game.
        decor.addView(floatView, lp);
    }

    public void destoryFloat() {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            floatView = null;
        }
    }
}
