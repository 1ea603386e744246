/*
 * Exposes methods that page scripts in a WebView can call by name. Each one turns a page action
 * into native UI: account, password, real-name, phone, support or gift dialogs, a toast, a
 * clipboard write, a file picker or an account switch. The constructor stores the context in a
 * static field shared by every instance. Each bridge method then runs its work on that Activity's
 * UI thread, so the context must be an Activity. Stored values such as nickname, openId and token
 * are read from SPUtils at call time rather than cached.
 */
package com.xf.login.utlis;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.Info;
import com.xf.login.dialog.AuthenticationDialog;
import com.xf.login.dialog.ContactGMDialog;
import com.xf.login.dialog.FloatCompletePhoneDialog;
import com.xf.login.dialog.FloatDialog;
import com.xf.login.dialog.GiftCodeDialog;
import com.xf.login.dialog.InputDialog;
import com.xf.login.dialog.MyQuestionDetaDialog;
import com.xf.login.dialog.WarmPromptDialog;
import com.xf.login.service.FloatPresentImpl;

import java.util.List;

/**
 * webview 回传接口
 *
 */
public class JavaScriptFunction {

    /**
     * Static, so building a new bridge replaces the context used by all earlier instances too.
     * Each method casts it to Activity to reach runOnUiThread and startActivityForResult.
     */
    private static Context mContext;
    
    /**
     * Guards pelnolio_openQQ so the chat link is handed to the QQ client at most once per call. It
     * is reset to false at the start of each call.
     */
    boolean isopen;

    /**
     * Besides storing the context, this calls FloatDialog.webUpDate every time a bridge is
     * constructed.
     */
    public JavaScriptFunction(Context ctx) {
        mContext = ctx;
        FloatDialog.webUpDate();
    }

    /**
     * 修改密码
     */
    @JavascriptInterface
    public void pelnolio_updatePwd() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The stored nickname picks the dialog type. A numeric nickname opens type "5",
                // one that passes Constant.isEmail opens type "6", and any other value, including
                // an empty one, opens nothing.
                if (Constant.isNumeric("" + SPUtils.get(mContext, "nickname|xfyx", ""))) {
                    new InputDialog(mContext).builder(1).setTitle("修改密码").setButtonText("获取验证码").setType("5").show();

                } else if (Constant.isEmail("" + SPUtils.get(mContext, "nickname|xfyx", ""))) {
                    new InputDialog(mContext).builder(1).setTitle("修改密码").setButtonText("获取验证码").setType("6").show();
                }
            }
        });
    }

    /**
     * 绑定账号
     */
    @JavascriptInterface
    public void pelnolio_completeUser() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same builder chain as the gift-code type "0" branch, so both routes open an
                // identical bind dialog.
                new InputDialog(mContext).builder(1).setTitle("绑定账号").setButtonText("获取验证码").setType("1", "悬浮球绑定账号").show();
            }
        });
    }

    /**
     * 完善手机号
     */
    @JavascriptInterface
    public void pelnolio_completePhone() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FloatCompletePhoneDialog(mContext).builder().show();
            }
        });
    }

    /**
     * 切换账号
     */
    @JavascriptInterface
    public void pelnolio_changeUser() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The float UI is torn down and the login flag set to false before message code 4
                // with an empty Bundle is posted, so whatever XFLoginSdk.handler does for that
                // code runs with the ball gone and the flag already false.
                FloatPresentImpl.getInstance().destoryFloat();
                FloatDialog.dismiss();
                SPUtils.put(mContext, "login|xfyx", false);
                Message msg = XFLoginSdk.handler.obtainMessage();
                Bundle b = new Bundle();
                msg.setData(b);
                msg.what = 4;
                XFLoginSdk.handler.sendMessage(msg);
            }
        });
    }


    /**
     * 实名认证
     */
    @JavascriptInterface
    public void pelnolio_bundIdnum() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Copies the stored openId, token and nickname under "|user" keys for the dialog.
                // The "" prefix turns the Object returned by SPUtils.get into a String.
                Bundle b = new Bundle();
                b.putString("openId|user", "" + SPUtils.get(mContext, "openId|xfyx", ""));
                b.putString("token|user", "" + SPUtils.get(mContext, "token|xfyx", ""));
                b.putString("nickname|user", "" + SPUtils.get(mContext, "nickname|xfyx", ""));
                new AuthenticationDialog(mContext).builder(1).setBundle(b).setUserName("" + SPUtils.get(mContext, "nickname|xfyx", "")).show();
            }
        });
    }


    @JavascriptInterface
    public void pelnolio_questionSubmit() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ContactGMDialog(mContext).builder().show();
            }
        });
    }


    /**
     * WEBVIew 我的问题跳转
     */
    @JavascriptInterface
    public void pelnolio_myQuestion(final String id) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The id comes straight from the page and is passed to the detail dialog
                // unchanged.
                new MyQuestionDetaDialog(mContext).builder().setQuestionId(id).show();
            }
        });
    }


    /**
     * 上传截图
     */
    @JavascriptInterface
    public void pelnolio_saveHeadimg(final String uid) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored globally so later code can read it after the picker returns.
                // XfOperationPost, for one, sends it as the "uid" parameter.
                Constant.UID = uid;
                choosePhoto();
            }
        });
    }

    /**
     * WEBVIew 礼包跳转
     *
     * @param jsMsg 0 绑定 1 实名 3 领取 4 绑定手机
     */
    @JavascriptInterface
    public void pelnolio_getGiftCode(final String jsMsg) {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // jsMsg is JSON mapped onto Info, and its type picks the branch. For example,
                // {"type":"4"} prompts to complete the phone number first. Any type other than
                // "0", "1" or "4" falls to the last branch, where it is passed to GiftCodeDialog
                // as the code along with msg.
                Info mInfo = JSON.parseObject(jsMsg, Info.class);

                if (mInfo.getType().equals("0")) {
                    new InputDialog(mContext).builder(1).setTitle("绑定账号").setButtonText("获取验证码").setType("1", "悬浮球绑定账号").show();
                } else if (mInfo.getType().equals("1")) {
                    // The prompt shows first. The real-name dialog opens only when its enter
                    // button is pressed, built with the same Bundle as pelnolio_bundIdnum.
                    new WarmPromptDialog(mContext).builder().setMsg("领取此福利需要先实名认证").setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            b.putString("openId|user", "" + SPUtils.get(mContext, "openId|xfyx", ""));
                            b.putString("token|user", "" + SPUtils.get(mContext, "token|xfyx", ""));
                            b.putString("nickname|user", "" + SPUtils.get(mContext, "nickname|xfyx", ""));
                            new AuthenticationDialog(mContext).builder(1).setBundle(b).setUserName("" + SPUtils.get(mContext, "nickname|xfyx", "")).show();

                        }
                    }).show();

                } else if (mInfo.getType().equals("4")) {
                    new WarmPromptDialog(mContext).builder().setMsg("领取此福利需要先完善手机号").setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new FloatCompletePhoneDialog(mContext).builder().show();

                        }
                    }).show();

                } else {  //3  领取礼包
                    new GiftCodeDialog(mContext).builder().setMsg(mInfo.getMsg()).setCode(mInfo.getType()).show();
                }
            }
        });
    }


    /**
     * WEBVIew  弹窗
     */
    @JavascriptInterface
    public void pelnolio_showMessage(final String msg) {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtlis.showShort(mContext, msg);

            }
        });
    }


    /**
     * WEBVIew 微信复制跳转
     */
    @JavascriptInterface
    public void pelnolio_wechatCopy(final String wechat) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the clipboard's current text with the given string, then tells the user
                // it was copied.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(wechat);
                ToastUtlis.showLong(mContext, "复制成功，请打开微信添加关注！");
            }
        });
    }


    @JavascriptInterface
    public void pelnolio_openQQ(final String qqurl) {
        // Reset on the calling thread before the UI work is posted, so each call permits one new
        // hand-off.
        isopen = false;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isQQClientAvailable()) {
                    // This WebView is never added to a layout. It only loads qqurl so that its
                    // redirects can be caught below.
                    WebView qqgm_web = new WebView(mContext);
                    qqgm_web.loadUrl(qqurl);
                    qqgm_web.getSettings().setJavaScriptEnabled(true);
                    qqgm_web.setWebViewClient(new WebViewClient(){
                        // Defers to the default, which forwards the request's URL to the String
                        // overload below, so the chat-link check applies on both paths.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            return super.shouldOverrideUrlLoading(view, request);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // QQ 聊天链接只打开一次，交给 QQ 客户端处理
                            if (url.startsWith("mqqwpa://im/chat?")) {
                                if(!isopen){
                                    // Launches the QQ app first, then fires an ACTION_VIEW intent
                                    // for the chat URL. Returning super's result (false by
                                    // default) lets the WebView keep loading, so later redirects
                                    // arrive here with isopen already true.
                                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                                    mContext.startActivity(intent);
                                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    mContext.startActivity(intent1);
                                    isopen = true;
                                }

                            }
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    });

                } else {
                    // Shown when the package scan finds no QQ install; qqurl is not loaded in that
                    // case.
                    ToastUtlis.showShort(mContext, "请先安装并登录QQ");
                }
            }
        });

    }

    /**
     * Walks every package from getInstalledPackages(0) and returns true at the first whose name
     * matches the QQ package. A null list or no match gives false.
     */
    public boolean isQQClientAvailable() {
        final PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Opens a system chooser for any openable file of any MIME type. The pick is delivered to the
     * hosting Activity's onActivityResult under request code 51993, so that Activity must handle
     * that code.
     */
    public void choosePhoto() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "File Chooser"), 51993);
    }

}
