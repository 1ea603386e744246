/*
 * Shows a web page, such as a questionnaire, inside a modal dialog closed by an icon. builder()
 * inflates the layout, enables JavaScript on the WebView, wires the close icon and creates and
 * sizes the Dialog. seturl() then installs the navigation rules and starts loading, and show()
 * displays the dialog. seturl() and show() both depend on builder() having run first, because
 * webView and dialog are only assigned there.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

/**
 * 网页问卷
 */
public class QuestDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout xf_quest;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private ImageView close;
    private WebView webView;
    private LinearLayout xf_ll_return;
    private String url = null;

    public QuestDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public QuestDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_quest"), null);
        xf_quest = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_quest"));
        close = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "close"));

        webView = (WebView) view.findViewById(XFGetIDUtlis.getId(context, "xf_view_quest"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持javascript
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Lets page scripts open new windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress from 0 to 100 is only logged; nothing in the dialog displays it.
                Log.i("wnj", "加载进度：" + newProgress);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    dialog.dismiss();
                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);// 点击旁背景的时候不消失
        // 调整dialog背景大小
        if (Constant.ORIENTATION) {
            // Both branches give 90% by 90% of the display, e.g. 972 × 1728 on 1080 × 1920.
            xf_quest.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                    .getWidth() * 0.9), (int) (display.getHeight() * 0.9)));
        } else {
            xf_quest
                    .setLayoutParams(new FrameLayout.LayoutParams(
                            (int) (display.getWidth() * 0.9),
                            (int) (display.getHeight() * 0.9)));
        }

        return this;
    }

    public QuestDialog seturl(String url) {
        this.url = url;
        // s captures the starting URL so the client can tell the start page apart from later
        // navigations.
        final String s = url;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation back to the starting URL loads nothing. Any other URL is loaded in
                // this same WebView, and if it lacks the substring "wjx" the dialog is dismissed
                // first, so a redirect to such an address closes the dialog.
                if (!url.equals(s)) {
                    if (url.indexOf("wjx") == -1) {
                        Log.i("wnj", url);
                        dialog.dismiss();
                    }
                    view.loadUrl(url);
                    Log.i("wnj", url);
                }
                return true;//防止打开网页跳转外部浏览器
            }
        });
        // Loading starts here, before show(), so the page may already be loading while the dialog
        // is still hidden.
        webView.loadUrl(url);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
