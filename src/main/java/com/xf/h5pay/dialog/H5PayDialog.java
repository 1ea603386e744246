/*
 * Shows a full-screen dialog whose WebView loads a hosted payment page built from the current pay
 * parameters, and reports the outcome through XFPayDirector. builder() must run before show(): it
 * reads the pay parameters, starts a background fetch of the payment URL config, sets up the
 * WebView client that intercepts callback, WeChat and Alipay links, builds the page query and
 * creates the dialog. show() displays it and posts an operation report with Volley. Every
 * background request goes through sendRequestByPostWithHead, which passes the response to the
 * Handler as message 1, 2 or 3 depending on the request URL. H5Orderid guards the order-status
 * query so that it is not repeated after the first close, cancel, result or back event.
 */
package com.xf.h5pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.h5pay.Constant;
import com.xf.h5pay.XFPayDirector;
import com.xf.h5pay.XFPayParams;
import com.xf.h5pay.XFPaySdk;
import com.xf.h5pay.bean.PayBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.h5pay.utlis.Util;
import com.xf.login.utlis.XFGetIDUtlis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5PayDialog {

    private Context context;
    private Display display;
    private Dialog dialog;
    private WebView xf_web;

    private XFPayParams mXFPayParams;

    /**
     * Holds the order id of the page now open. It is set at the end of builder and reset to "" by
     * the first close path, so later close events for the same order skip the status query.
     */
    private String H5Orderid = "";
    /**
     * Built in builder with the no-argument constructor, so it binds to the calling thread's
     * Looper. Background threads send their results to it.
     */
    private Handler handler;
    /**
     * URL prefix taken from the payurls config (message 1). It stays empty until that response
     * arrives, and while it is empty the WeChat-prefix branch of URL interception never matches.
     */
    private String wechaturl = "";
    private StringBuffer sb = new StringBuffer();

    /**
     * The context is later cast to Activity in builder, so callers must pass an Activity. The
     * default display is kept only to size the WebView.
     */
    public H5PayDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public H5PayDialog builder() {

        // Reads the pay parameters once from the director singleton. Every later order id
        // comparison and status query uses this same object.
        mXFPayParams = XFPayDirector.getInstance().getXFPayParams();
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_dialog_h5_pay"), null);
        xf_web = (WebView) view.findViewById(XFGetIDUtlis.getId(context, "xf_web"));
        WebSettings settings = xf_web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        xf_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        xf_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i("xjb666", "加载进度：" + newProgress);
            }
        });


        // Runs on the builder thread. Message 1 stores the WeChat prefix. Message 2 maps the
        // status body: "1" reports PAY_SUCCESS, "0" reports PAY_CANCEL, and any other body reports
        // nothing. Message 3 launches a weixin pay link. Any exception, such as a null body or bad
        // JSON, is swallowed.
        handler = new Handler() {



            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try{
                    String str = msg.getData().getString("url");
                    if (msg.what == 1) {
                        wechaturl = JSON.parseObject(str, PayBean.class).getWeixin();
                    }else if (msg.what == 2) {
                        if(str.equals("0")){
                            XFPayDirector.getInstance().OnXFPayFinish(context, XFPaySdk.PAY_CANCEL);
                        }else if(str.equals("1")){
                            XFPayDirector.getInstance().OnXFPayFinish(context, XFPaySdk.PAY_SUCCESS);
                        }
                    }else if(msg.what == 3){
                        String url = "";
                        String[] strs = str.split("\"");
                        for (String s : strs) {
                            if (s.startsWith("weixin://wap/pay?")) {
                                url = s;
                            }
                        }

                        //跳转Uri
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);

                    }
                }catch(Exception e){

                }
            }

        };

        // Network calls must not run on the main thread. The config body comes back as message 1,
        // so WeChat-prefix matching only works after it arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequestByPostWithHead(Constant.user + "/appp/config/payurls");
            }
        }).start();

        xf_web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                // The xfgamepay scheme matches the backurl passed to the page. For close and
                // cancel the dialog is dismissed even when the guard has already been cleared. The
                // second dismiss is also reached on the first pass, and dismiss tolerates being
                // called again.
                if (url.split("://")[0].equals("xfgamepay") && url.split("://")[1].equals("close")) {
                    if (mXFPayParams.getOrderid().equals(H5Orderid)) {
                        H5Orderid = "";
                        //查询订单状态
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Asks the server whether the order exists. The body returns as
                                // message 2, and a failed request reports PAY_FAILED from
                                // sendRequestByPostWithHead.
                                sendRequestByPostWithHead(Constant.PAY_EXISTORDER + "?appId=" + Constant.APPID + "&orderId=" + mXFPayParams.getOrderid());
                            }
                        }).start();
                        dismiss();
                    }
                    dismiss();

                } else if(url.split("://")[0].equals("xfgamepay") && url.split("://")[1].equals("cancel")) {
                    if (mXFPayParams.getOrderid().equals(H5Orderid)) {
                        H5Orderid = "";
                        //查询订单状态
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendRequestByPostWithHead(Constant.PAY_EXISTORDER + "?appId=" + Constant.APPID + "&orderId=" + mXFPayParams.getOrderid());
                            }
                        }).start();
                        dismiss();
                    }
                    dismiss();

                }else if(url.split("://")[0].equals("xfgamepay") && url.split("://")[1].equals("payresult/1")) {
                    if (mXFPayParams.getOrderid().equals(H5Orderid)) {
                        H5Orderid = "";
                        //查询订单状态
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendRequestByPostWithHead(Constant.PAY_EXISTORDER + "?appId=" + Constant.APPID + "&orderId=" + mXFPayParams.getOrderid());
                            }
                        }).start();
                        dismiss();
                    }

                }else if (!TextUtils.isEmpty(wechaturl) && url.startsWith(wechaturl)) {
                    if (!isWeixinAvilible()) {
                        Toast.makeText(context, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                sendRequestByPostWithHead(url);

                            }
                        }).start();

                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    if (!isWeixinAvilible()) {
                        Toast.makeText(context, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
                    } else {
                        //跳转Uri
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    }
                }else if(url.startsWith("alipays://platformapi/startApp?")){
                    // If nothing resolves the alipays scheme, the link is dropped silently with no
                    // toast.
                    if(checkAliPayInstalled()){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }

                }
                else {
                    // Every other URL loads in the same WebView. Returning true below means the
                    // WebView never navigates on its own.
                    view.loadUrl(url);
                }
                return true;
            }
        });


        // Builds the page query. Text fields go through Uri.encode, and ids and the amount are
        // appended raw. For example, an app name of "My Game" becomes title=My%20Game.
        sb.


                append("/appp?title=" + Uri.encode(mXFPayParams.getAppName()));


        sb.


                append("&desc=" + Uri.encode(mXFPayParams.getGoods()));

        sb.


                append("&price=" + mXFPayParams.getAmount());


        sb.


                append("&backurl=xfgamepay");


        sb.


                append("&payway=2");

        sb.


                append("&appid=" + Constant.APPID);

        sb.


                append("&packageid=" + Constant.PACKAGEID);

        sb.


                append("&deviceid=" + Constant.DEVICEID(context));

        sb.

                append("&body=" +

                        Uri.encode(mXFPayParams.getExtern()));

        sb.


                append("&orderid=" + mXFPayParams.getOrderid());
        // Joins the fixed string and Util.GetAppInfo output with no separator.
        sb.


                append("&mch_app_id=" + "com.example.xfpay" + Util.GetAppInfo(context));
        sb.


                append("&version=1");
        sb.


                append("&android=1");
        xf_web.

                loadUrl(Constant.user + sb.toString());

        Log.i("pay_xjb", Constant.user + sb.toString());
        // loadUrl is asynchronous, so the guard is set before any page callback can reach
        // shouldOverrideUrlLoading.
        H5Orderid =


                mXFPayParams.getOrderid();

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "XfPayDialog"));
        dialog.


                setContentView(view);

        dialog.


                setCanceledOnTouchOutside(false);

        // Sizes the WebView to the full display size in pixels, so the dialog covers the screen.
        xf_web.


                setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));

        // Applies to the host activity's window, not the dialog's window.
        hideBottomUIMenu((Activity)
                context);

        dialog.


                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Acts only on a first key-up of BACK. The first press queries the order
                        // status and dismisses. Returning false leaves the key to the dialog's own
                        // handling, including on later presses after the guard is cleared.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                            if (mXFPayParams.getOrderid().equals(H5Orderid)) {

                                H5Orderid = "";
                                //查询订单状态
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendRequestByPostWithHead(Constant.PAY_EXISTORDER + "?appId=" + Constant.APPID + "&orderId=" + mXFPayParams.getOrderid());
                                    }
                                }).start();
                                dismiss();
                            }
                        }
                        return false;
                    }
                });

        return this;
    }

    /**
     * Below or at HONEYCOMB nothing changes. Between HONEYCOMB and KITKAT the value of View.GONE
     * is passed as the flags.
     */
    protected void hideBottomUIMenu(Activity ac) {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // lower api
            ac.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = ac.getWindow().getDecorView();
            // Sticky immersive mode lets a swipe reveal the bars briefly before they hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Must follow builder, because dialog is created there. After showing, it posts an operation
     * report with opcode 4 and ignores both the response and any error.
     */
    public void show() {

        dialog.show();

        Map<String, String> mHeader = new HashMap<>();

        mHeader.put("appKey", Constant.APPKEY);

        Map<String, String> map = new HashMap<>();

        map.put("appId", Constant.APPID);

        // Reads the stored openId, or "" if none is stored. Appending "" turns the stored Object
        // into a String.
        map.put("openId", SPUtils.get(context, "openId|xfyx", "") + "");

        map.put("opcode", "4");

        map.put("datax", "1");

        map.put("datay", "");

        map.put("dataz", "");


        // Each call creates its own queue. The listener stops the queue once its single request
        // finishes, so no worker threads are left running.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

        FastJsonVolleyPost<PayBean> request = new FastJsonVolleyPost<PayBean>(Constant.PAY_OPERATION, PayBean.class, new Response.Listener<PayBean>() {
            @Override
            public void onResponse(PayBean paybean) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //失败
            }
        }, map, mHeader);

        // Allows a 500000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry
        // keeps the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0F));

        requestQueue.add(request);

    }

    /**
     * Clears the WebView cache, including disk files, before closing. The null check lets this run
     * even if show was never reached.
     */
    private void dismiss() {
        if (dialog != null) {
            xf_web.clearCache(true);
            dialog.dismiss();
        }
    }

    /**
     * 判断微信是否安装
     */
    public boolean isWeixinAvilible() {
        // Scans every installed package for the WeChat package name and returns true on the first
        // match. It returns false for an empty or null list.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断前通过url scheme通过intent调用支付宝 判断是否成功
     */

    public boolean checkAliPayInstalled() {
        // Checks whether any activity resolves the alipays scheme, rather than looking up a
        // package name.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Despite its name, sends a GET with a Referer header and must run off the main thread. It
     * reads the body line by line, joins the lines without newlines, and posts the body to the
     * Handler. It returns the body, or null if any IO error occurs.
     */
    public String sendRequestByPostWithHead(String requestUrl)
    {
        HashMap<String, String> headParams = new HashMap<>();
        headParams.put("Referer", Constant.official);
        String response=null;
        try {
            //创建URL对象，传入请求地址
            URL url = new URL(requestUrl);
            //建立一个新的连接，得到HttpURLConnection 对象
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            //设置连接方式
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection","Keep-Alive");
            connection.setRequestProperty("Charset","UTF-8");

            if (headParams != null){
                for (String key:headParams.keySet()){
                    connection.setRequestProperty(key,headParams.get(key));
                }
            }

            connection.setDoOutput(true);
            //得到Java输出流
            OutputStreamWriter out =new OutputStreamWriter(connection.getOutputStream());
            //刷新
            out.flush();
            //建立字符缓冲区存储返回参数
            StringBuffer answer=new StringBuffer();
            //得到Java输入流
            BufferedReader in =new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line=null;
            while ((line=in.readLine())!=null){
                answer.append(line);
            }
            out.close();
            in.close();
            response= answer.toString();
            Message msg = new Message();
            Bundle data = new Bundle();
            // Chooses the message code from the request URL. The exact config URL gives 1, the
            // status-query prefix gives 2, and anything else (the WeChat-prefix fetches) gives 3.
            if (requestUrl.equals(Constant.user + "/appp/config/payurls")) {
                data.putString("url", response);
                msg.what = 1;
            }else if(requestUrl.startsWith(Constant.PAY_EXISTORDER)){
                data.putString("url",response);
                msg.what=2;
            }
            else{
                data.putString("url",response);
                msg.what=3;
            }
            msg.setData(data);
            handler.sendMessage(msg);
            connection.disconnect();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a failed status query produces a result when response is null. For example, a
        // timeout on the status query reports PAY_FAILED on the Handler's thread, while a failed
        // config or WeChat fetch only prints a stack trace.
        if (response == null && requestUrl.startsWith(Constant.PAY_EXISTORDER)) {
            handler.post(() -> XFPayDirector.getInstance().OnXFPayFinish(context, XFPaySdk.PAY_FAILED));
        }
        return response;
    }
}
