/*
 * Builds the ShanYan one-tap login dialog configuration from the screen size, the
 * Constant.ORIENTATION flag and whether the preference key "login|xfyx" is stored.
 * getDialogUiConfig reads the display metrics and loads drawables by name through XFGetIDUtlis. It
 * prepares a text view and an image view as custom views, then picks one of four builder chains.
 * Dialog size and vertical offsets are fractions of the screen in dp, while the custom views'
 * margins are fractions in pixels. Click handlers on the custom views open LoginHomeDialog or
 * LoginImmediatelyDialog with the context passed in.
 */
package com.xf.login.utlis;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.xf.login.Constant;
import com.xf.login.dialog.LoginHomeDialog;
import com.xf.login.dialog.LoginImmediatelyDialog;

public class ConfigUtils {


    private static Display display;


    /**
     * Builds a new config on every call. The context must supply the window service and the named
     * drawable and layout resources. Landscape uses a dialog of 0.6 by 0.75 of the screen and
     * portrait uses 0.9 by 0.4, and each vertical offset below is a share of that dialog height.
     */
    public static ShanYanUIConfig getDialogUiConfig(final Context context) {

        // Each of the four branches below assigns this from build().
        ShanYanUIConfig uiConfig = null;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel sizes are turned into dp by dividing by density and truncating. For example, 2340
        // x 1080 px at density 3 gives 780 x 360 dp, and these dp values drive the dialog, logo
        // and offset sizes in the builder chains.
        windowManager.getDefaultDisplay().getMetrics(dm);
        // 屏幕宽度（像素）
        int width = dm.widthPixels;
        // 屏幕高度（像素）
        int height = dm.heightPixels;
        // 屏幕密度
        float density = dm.density;
        // 屏幕宽度（dp）
        int screenWidth = (int) (width / density);
        // 屏幕高度（dp）
        int screenHeight = (int) (height / density);

        // Drawables are found by resource name at run time, so these names must exist as drawable
        // resources in the packaged app.
        Drawable authBgImg = context.getResources().getDrawable(
                XFGetIDUtlis.getDrawableId(context, "xf_shape_rounded_rectangle"));
        //登录logo
        Drawable logo_img = context.getResources().getDrawable(
                XFGetIDUtlis.getDrawableId(context, "xf_login"));
        //登录按钮背景颜色
        Drawable button = context.getResources().getDrawable(
                XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_red"));

        Drawable choose = context.getResources().getDrawable(
                XFGetIDUtlis.getDrawableId(context, "xf_return"));
        // This image view is added only in the branches where the stored key exists, and clicking
        // it opens the account-switch dialog.
        ImageView choose_account = new ImageView(context);
        choose_account.setBackground(choose);

        // This text view is added in all four branches, and clicking it opens LoginHomeDialog.
        TextView otherTV = new TextView(context);
        // 自定义按钮
        RelativeLayout.LayoutParams mLayoutParams2 = new RelativeLayout.LayoutParams(
                (int) (15 * density), // 宽度
                (int) (20 * density)); // 高度
        // These margins are in pixels and equal 8% of the dialog's pixel size. With 2340 x 1080 px
        // in landscape, the left margin is (int)(2340*0.6*0.08) = 112 and the top margin is
        // (int)(1080*0.75*0.08) = 64.
        if (Constant.ORIENTATION) {
            mLayoutParams2.setMargins((int) ((width * 0.6) * 0.08), (int) ((height * 0.75) * 0.08), 0, 0);
        } else {
            mLayoutParams2.setMargins((int) ((width * 0.9) * 0.08), (int) ((height * 0.4) * 0.08), 0, 0);
        }
        mLayoutParams2.addRule(RelativeLayout.ALIGN_LEFT);
        choose_account.setLayoutParams(mLayoutParams2);
        // otherTV holds these params only until mLayoutParams1 replaces them below.
        otherTV.setLayoutParams(mLayoutParams2);

        otherTV.setText("其他方式登录");
        // ARGB value whose 0xff alpha makes the text fully opaque.
        otherTV.setTextColor(0xff3a404c);
        // The size is in sp, so it follows the user's font scale setting.
        otherTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is 70% of the dialog height in pixels. For 1080 px in landscape that is
        // (int)(1080*0.75*0.7) = 567. For 2340 px in portrait it is (int)(2340*0.4*0.7) = 655.
        if (Constant.ORIENTATION) {
            mLayoutParams1.setMargins(0, (int) ((height * 0.75) * 0.7), 0, 0);
        } else {
            mLayoutParams1.setMargins(0, (int) ((height * 0.4) * 0.7), 0, 0);
        }
        mLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Replaces the params set earlier, so otherTV is placed by this horizontally centred
        // margin and not by the 15 x 20 dp box.
        otherTV.setLayoutParams(mLayoutParams1);
        LayoutInflater inflater = LayoutInflater.from(context);
        LayoutInflater inflater1 = LayoutInflater.from(context);
        View view1 = inflater1.inflate(XFGetIDUtlis.getLayoutId(context, "oauth_loading_dialog"), null);


        // ORIENTATION picks the landscape or portrait fractions. Whether the stored key exists
        // decides if choose_account is added as a second custom view.
        if (Constant.ORIENTATION) {
            // Without the stored key, only the alternative-login text is added. For 780 x 360 dp
            // in landscape, the dialog is 468 x 270, the logo is (int)(468*5/9) = 260 by
            // (int)(270*7/24) = 78, and the number field, slogan, button and privacy text sit at
            // 81, 108, 135 and 216 from the top.
            if (!SPUtils.contains(context, "login|xfyx")) {
//横屏
                uiConfig = new ShanYanUIConfig.Builder()
                        .setDialogTheme(true, (int) (screenWidth * 0.6), (int) (screenHeight * 0.75), 0, 0, false)
                        // 取消导航栏，之后设置的所有有关导航栏的属性均无效
                        .setAuthNavHidden(true)
                        .setAuthBGImgPath(authBgImg)
                        .setLogoImgPath(logo_img)
                        .setLogoOffsetY(10)
                        .setLogoWidth((int) (screenWidth * 0.6 * 5.0 / 9.0))
                        .setLogoHeight((int) (screenHeight * 0.75 * 7.0 / 24.0))
                        .setNumFieldOffsetY((int) ((screenHeight * 0.75) * 0.3))
                        .setSloganOffsetY((int) ((screenHeight * 0.75) * 0.4))
                        .setLogBtnOffsetY((int) ((screenHeight * 0.75) * 0.5))
                        .setLogBtnImgPath(button)
                        .setPrivacyOffsetY((int) ((screenHeight * 0.75) * 0.8))
                        // 条款设置
                        .setPrivacyText("同意", "和", " ", "并授权游戏获取本机账号")
                        .setAppPrivacyOne("星河游戏注册条款", Constant.PRIVACY_POLICY)
                        .addCustomView(otherTV, true, false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context ctx, View view) {
                                // Uses the context captured by getDialogUiConfig, not the ctx the
                                // SDK passes to the callback.
                                new LoginHomeDialog(context).builder().show();
                            }
                        })
                        .build();
            } else {
//           横屏
                uiConfig = new ShanYanUIConfig.Builder()
                        .setDialogTheme(true, (int) (screenWidth * 0.6), (int) (screenHeight * 0.75), 0, 0, false)
                        // 取消导航栏，之后设置的所有有关导航栏的属性均无效
                        .setAuthNavHidden(true)
                        .setAuthBGImgPath(authBgImg)
                        .setLogoImgPath(logo_img)
                        .setLogoOffsetY(10)
                        .setLogoWidth((int) (screenWidth * 0.6 * 5.0 / 9.0))
                        .setLogoHeight((int) (screenHeight * 0.75 * 7.0 / 24.0))
                        .setNumFieldOffsetY((int) ((screenHeight * 0.75) * 0.3))
                        .setSloganOffsetY((int) ((screenHeight * 0.75) * 0.4))
                        .setLogBtnOffsetY((int) ((screenHeight * 0.75) * 0.5))
                        .setLogBtnImgPath(button)
                        .setPrivacyOffsetY((int) ((screenHeight * 0.75) * 0.8))
                        // 条款设置
                        .setPrivacyText("同意", "和", " ", "并授权游戏获取本机账号")
                        .setAppPrivacyOne("星河游戏注册条款", Constant.PRIVACY_POLICY)


                        .addCustomView(otherTV, true, false, new ShanYanCustomInterface() {
                            // Same handler as in the other branches; it opens the alternative
                            // login dialog.
                            @Override
                            public void onClick(Context ctx, View view) {
                                new LoginHomeDialog(context).builder().show();
                            }
                        })

                        .addCustomView(choose_account, true, false, new ShanYanCustomInterface() {
                            // Opens LoginImmediatelyDialog with the title 切换账号 and type "5", using
                            // the outer context.
                            @Override
                            public void onClick(final Context ctx, View view) {
                                //切换账号
                                new LoginImmediatelyDialog(context).builder()
                                        .setTitle("切换账号")
                                        .setType("5")
                                        .show();
                            }
                        })
                        .build();
            }
        } else {
            // In portrait with 1080 x 2340 px at density 3 (360 x 780 dp), the dialog is 324 x
            // 312. The logo is (int)(324*5/9) = 180 by (int)(312*7/24) = 91, and the login button
            // sits at (int)(312*0.5) = 156.
            if (!SPUtils.contains(context, "login|xfyx")) {
// 竖屏
                uiConfig = new ShanYanUIConfig.Builder()
                        .setDialogTheme(true, (int) (screenWidth * 0.9), (int) (screenHeight * 0.4), 0, 0, false)
                        // 取消导航栏，之后设置的所有有关导航栏的属性均无效
                        .setAuthNavHidden(true)
                        .setAuthBGImgPath(authBgImg)
                        .setLogoImgPath(logo_img)
                        .setLogoOffsetY(10)
                        .setLogoWidth((int) (screenWidth * 0.9 * 5.0 / 9.0))
                        .setLogoHeight((int) (screenHeight * 0.4 * 7.0 / 24.0))
                        .setNumFieldOffsetY((int) ((screenHeight * 0.4) * 0.3))
                        .setSloganOffsetY((int) ((screenHeight * 0.4) * 0.4))
                        .setLogBtnOffsetY((int) ((screenHeight * 0.4) * 0.5))
                        .setLogBtnImgPath(button)
                        .setPrivacyOffsetY((int) ((screenHeight * 0.4) * 0.8))
                        // 条款设置
                        .setPrivacyText("同意", "和", " ", "并授权游戏获取本机账号")
                        .setAppPrivacyOne("星河游戏注册条款", Constant.PRIVACY_POLICY)


                        .addCustomView(otherTV, true, false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context ctx, View view) {
                                // Opens the alternative login dialog with the outer context.
                                new LoginHomeDialog(context).builder().show();
                            }
                        })
                        .build();
            } else {
//                竖屏
                uiConfig = new ShanYanUIConfig.Builder()
                        .setDialogTheme(true, (int) (screenWidth * 0.9), (int) (screenHeight * 0.4), 0, 0, false)
                        // 取消导航栏，之后设置的所有有关导航栏的属性均无效
                        .setAuthNavHidden(true)
                        .setAuthBGImgPath(authBgImg)
                        .setLogoImgPath(logo_img)
                        .setLogoOffsetY(10)
                        .setLogoWidth((int) (screenWidth * 0.9 * 5.0 / 9.0))
                        .setLogoHeight((int) (screenHeight * 0.4 * 7.0 / 24.0))
                        .setNumFieldOffsetY((int) ((screenHeight * 0.4) * 0.3))
                        .setSloganOffsetY((int) ((screenHeight * 0.4) * 0.4))
                        .setLogBtnOffsetY((int) ((screenHeight * 0.4) * 0.5))
                        .setLogBtnImgPath(button)
                        .setPrivacyOffsetY((int) ((screenHeight * 0.4) * 0.8))
                        // 条款设置
                        .setPrivacyText("同意", "和", " ", "并授权游戏获取本机账号")
                        .setAppPrivacyOne("星河游戏注册条款", Constant.PRIVACY_POLICY)


                        .addCustomView(otherTV, true, false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context ctx, View view) {
                                new LoginHomeDialog(context).builder().show();
                            }
                        })

                        .addCustomView(choose_account, true, false, new ShanYanCustomInterface() {
                            // Same account-switch handler as in the landscape branch with the
                            // stored key.
                            @Override
                            public void onClick(final Context ctx, View view) {
                                //切换账号
                                new LoginImmediatelyDialog(context).builder()
                                        .setTitle("切换账号")
                                        .setType("5")
                                        .show();
                            }
                        })
                        .build();
            }
        }


        // Returns the config built by whichever of the four branches ran.
        return uiConfig;
    }


}
