/*
 * Shows a contact-support form where the user types a description, phone model, phone and QQ
 * number, and can attach a file. Attaching takes three steps: choosePhoto opens the system
 * chooser, the static mHandler receives the chosen path, and Upload sends the file with
 * UploadUtil. Upload stores the returned URL in urlpath. Submit posts the form, including urlpath,
 * to Constant.LOGIN_SAVE. context, dialog, xf_tv_path, picPath and urlpath are static so that
 * mHandler, which is also static, can reach the current form. dismiss clears both paths for the
 * next use.
 */
package com.xf.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.login.Constant;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.UploadUtil;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ContactGMDialog {
    /**
     * This field is static, so every new ContactGMDialog overwrites it, and mHandler and the
     * upload callbacks use the most recently constructed context. That context must be an
     * Activity, because choosePhoto and Upload cast it.
     */
    private static Context context;
    /**
     * dialog
     */
    private static Dialog dialog;
    private Display display;
    /**
     * 标题
     */
    private TextView xf_tv_title;
    /**
     * 返回至上一级菜单
     */
    private Button xf_btn_return;
    /**
     * 返回至上一级菜单
     */
    private LinearLayout xf_ll_return;
    /**
     *联系客服
     */
    private LinearLayout xf_ll_gm;
    /**
     * 问题描述
     */
    private EditText xf_etx_data;
    /**
     * 手机型号
     */
    private EditText xf_etx_phone_model;
    /**
     * 手机号码
     */
    private EditText xf_etx_phone;
    /**
     * qq账号
     */
    private EditText xf_etx_qq;
    /**
     *选择图片按钮
     */
    private LinearLayout xf_ll_select;
    /**
     *图片的路径
     */
    private static TextView xf_tv_path;
    /**
     *上传的按钮
     */
    private Button xf_btn_upload;
    /**
     *提交的按钮
     */
    private Button xf_btn_submit;
    /**
     * This dialog is shown while a file is uploading and closed by whichever onUploadDone overload
     * runs.
     */
    private ProgressDialog progressDialog;


    /**
     * Besides reading the display, this constructor replaces the static context shared by all
     * instances.
     */
    public ContactGMDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this before show(). It also reassigns the static dialog and xf_tv_path, so mHandler
     * writes into the form built most recently.
     */
    @SuppressWarnings("deprecation")
    public ContactGMDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_contact_gm"), null);
        xf_ll_gm= (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_gm"));
        xf_ll_return= (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_return"));
        xf_btn_return= (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_return"));
        xf_tv_title= (TextView) view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_title"));
        xf_etx_data= (EditText) view.findViewById(XFGetIDUtlis.getId(context,"xf_etx_data"));
        xf_etx_phone_model= (EditText) view.findViewById(XFGetIDUtlis.getId(context,"xf_etx_phone_model"));
        xf_etx_phone= (EditText) view.findViewById(XFGetIDUtlis.getId(context,"xf_etx_phone"));
        xf_etx_qq= (EditText) view.findViewById(XFGetIDUtlis.getId(context,"xf_etx_qq"));
        xf_ll_select= (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_select"));
        xf_tv_path= (TextView) view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_path"));
        xf_btn_upload= (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_upload"));
        xf_btn_submit= (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_submit"));
        progressDialog=new ProgressDialog(context);
        xf_tv_title.setText("联系客服");
        //返回至上一级菜单
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!XfUtlisApplication.isFastClick()){
                    dismiss();
                }
            }
        });
        //返回至上一级菜单
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!XfUtlisApplication.isFastClick()){
                    dismiss();
                }
            }
        });
        //选择图片按钮
        xf_ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择图片
                if(!XfUtlisApplication.isFastClick()){
                    choosePhoto();
                }
            }
        });
     //上传的按钮
        xf_btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //上传图片
                if(!XfUtlisApplication.isFastClick()){
                    Upload();
                }
            }
        });
        //提交的按钮
        xf_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!XfUtlisApplication.isFastClick()){
                    //上传数据
                    Submit();
                }
            }
        });
        // The style id is looked up by name. Touching outside the dialog does not close it.
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,"WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // The panel uses the same ratios as the FAQ dialog: 60% by 75% of the screen when
        // Constant.ORIENTATION is true, and 90% by 40% otherwise.
        if(Constant.ORIENTATION){
            xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.60), (int) (display.getHeight() * 0.75)));
        }else {
            xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.90), (int) (display.getHeight() * 0.40)));
        }
        return this;
    }

    public void show() {
        dialog.show();
    }
    /**
     * Both paths are static, so they are cleared here; otherwise the next form would start with
     * the previous file and URL.
     */
    private void dismiss(){
        picPath="";
        urlpath="";
        dialog.dismiss();
    }


    /**
     *上传的数据 相关信息
     */
    public void Submit(){
        // The checks run in order: first a non-empty description, then, if a file was chosen, an
        // uploaded URL. With no file chosen, picPath is empty, the second check passes, and img is
        // sent as an empty string.
        if(TextUtils.isEmpty(xf_etx_data.getText().toString())){
            new WarmPromptDialog(context).builder().setMsg("详情描述不能为空")
                    .setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

        }else  if (!picPath.equals("")&&urlpath.equals("")){
            new WarmPromptDialog(context).builder().setMsg("请先上传图片")
                    .setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }else {
            // appKey is sent as a header. Everything else goes in the POST body, mixing typed
            // fields with fixed values from Constant and the openId saved in preferences.
            Map<String, String> mHeader = new HashMap<>();
            mHeader.put("appKey", Constant.APPKEY);
            Map<String, String> map = new HashMap<String, String>();
            // 请求体里的参数方式
            map.put("appId", Constant.APPID);
            // The openId is read from SPUtils under the key "openId|xfyx" and defaults to an empty
            // string when nothing is stored.
            map.put("openId", (String)SPUtils.get(context,"openId|xfyx",""));
            map.put("packageId", Constant.PACKAGEID);
            map.put("img", urlpath);//图片
            map.put("playerName", Constant.PAN);
            map.put("serverName", Constant.SAN);
            map.put("phone", xf_etx_phone.getText().toString());
            map.put("qq", xf_etx_qq.getText().toString());
            map.put("device", xf_etx_phone_model.getText().toString());
            map.put("describes", xf_etx_data.getText().toString());
            // 构建一个请求
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            // Each submission builds its own queue and stops it once its single request has
            // finished.
            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
            FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
                    Constant.LOGIN_SAVE, LoginBean.class, new Response.Listener<LoginBean>() {
                @Override
                public void onResponse(LoginBean loginbean) {
                    // Whatever message the server returns is shown, and only pressing its button
                    // closes this dialog and clears the paths. On an error the form stays open
                    // and a prompt says the submission failed.
                    new WarmPromptDialog(context).builder().setMsg(loginbean.getMsg())
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            }).show();

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new WarmPromptDialog(context).builder().setMsg("提交失败").setEnterButton(v -> { }).show();
                }

            }, map, mHeader);
            // The timeout is 500,000 ms with one retry and a backoff multiplier of 1.0, so a slow
            // server can leave the user waiting several minutes before the error prompt.
            request.setRetryPolicy(new DefaultRetryPolicy(50 * 10000, 1, 1.0f));
            // 加入队列
            requestQueue.add(request);
        }
        }

    /**
     *上传图片路径
     */
    private static  String urlpath="";
    /**
     *上传图片
     */
    public  void  Upload(){
        // The progress dialog is shown before the upload starts and is closed in whichever
        // onUploadDone overload UploadUtil calls back.
        progressDialog.setMessage("正在上传文件...");
        progressDialog.show();
        // UploadUtil is fetched through getInstance, and setting a listener here replaces any
        // listener set by an earlier Upload call.
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void initUpload(int fileSize) {
            }

            @Override
            public void onUploadProcess(int uploadSize) {
            }

            @Override
            public void onUploadDone(int responseCode, final String message) {
                // This overload shows the raw message text and leaves urlpath untouched, so a URL
                // from an earlier accepted upload still counts for Submit.
                progressDialog.dismiss();
                // 回到主线程显示提示
           ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                            new WarmPromptDialog(context).builder().setMsg(message).setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                                                        }
                                                    });

            }
            @Override
            public void onUploadDone(int responseCode, final LoginBean message) {
                progressDialog.dismiss();
                // Only an accepted upload (error code "0") gives the picture's URL; after a
                // failed one urlpath is empty, so Submit asks for the upload again.
                urlpath="0".equals(message.getErrorcode())?message.getMsg():"";
                // 回到主线程显示提示
           ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The prompt only says success or failure; the server's own message text is
                    // not shown, because on success it holds the URL.
                    new WarmPromptDialog(context).builder().setMsg((message.getErrorcode()).equals("0")?"上传成功":"上传失败").setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                                        }
                                                    });
            }
        });
        // The file is sent as form field "pic". params is empty, so no extra form fields go with
        // the file.
        String fileKey = "pic";
        Map<String, String> params = new HashMap<String, String>();

        // appId and the saved openId go in the query string, giving a URL of the form
        // LOGIN_IMAGE?appId=...&openId=.... If openId is missing, the URL ends in "openId=".
        uploadUtil.uploadFile(picPath, fileKey, Constant.LOGIN_IMAGE+"?appId="+Constant.APPID+"&openId="+((String)SPUtils.get(context,"openId|xfyx","")), params);

    }

    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
    private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
    private static final String CHARSET = "utf-8"; // 设置编码
    /**
     *上传图片路径
     */
    private static   String picPath="";
    /**
     *选择图片
     */
    public void choosePhoto() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // 设置文件类型
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(i, "File Chooser"), 51990);
    }

    /**
     *activity 选择图片返回handler
     */
    public static Handler mHandler = new Handler() {
        // The handler is static so that code holding no reference to the dialog can post to it. It
        // acts only on what 0 with a "picturePath" string, and ignores other values.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            switch (msg.what) {
                case 0: {
                    // Messages are ignored until a builder call has created a dialog, and an empty
                    // or missing path is ignored as well.
                    if (dialog != null && !TextUtils.isEmpty(b.getString("picturePath"))) {
                        // Choosing a different file drops the URL of the previous upload, so
                        // Submit asks for a new upload. Choosing the same path again keeps the
                        // existing URL.
                        if (!picPath.equals(b.getString("picturePath"))) urlpath="";
                        picPath = b.getString("picturePath");
                        xf_tv_path.setText(picPath);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


}
