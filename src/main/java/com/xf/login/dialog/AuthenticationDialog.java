/*
 * Collects a real name and an ID card number, checks both locally with AuthenticationUtlis and
 * posts them to LOGIN_CERTSAVE. The expected call order is builder(int), then setBundle, then
 * setUserName, then show. setBundle starts IdentityValidation, whose response sets isQz and isMode
 * asynchronously. The cancel handler reads isQz, and Certification reads isMode to decide whether
 * to send a device ID or a username. The isfloat value passed to builder chooses the outcome: 0
 * reports back through XFLoginSdk.handler with what = 0 and the bundle, while 1 closes
 * AccountDialog and refreshes FloatDialog. The back key is consumed, so the dialog can only close
 * through its buttons or a successful result.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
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
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.AuthenticationUtlis;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.ToastUtlis;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfOperationNetwork;
import com.xf.login.utlis.XfUserDataUtlis;

import java.util.HashMap;
import java.util.Map;

/**
 *  功能说明：实名认证
 */
public class AuthenticationDialog {
	
	
	/**
	 * Static so that dismiss() works without an instance; each builder() call replaces it, and the
	 * result handlers close whichever dialog is current.
	 */
	private static Dialog dialog;
	private Display display;
	private Context context;
	/**
	 * Only the values 0 and 1 have branches; any other value skips both the sizing and the
	 * post-success handling.
	 */
	private int isfloat;
	
	private LinearLayout xf_ll_authentication;
	private Button xf_btn_return;
	private Button xf_btn_cancel;
	private Button xf_btn_confirm;
	private TextView xf_tv_title;
	private EditText xf_edt_name;
	private EditText xf_edt_id_card;   //身份证号码
	
	private String username;
	/**
	 * Filled from the status response and stays null until that response arrives.
	 */
	private String  isMode;
	
	private Bundle  mBundle;
	//强制认证状态默认为不强制，接口查询更改
	private Boolean  isQz=false;
	public AuthenticationDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

    public AuthenticationDialog  builder(int isfloattype) {
    	isfloat=isfloattype;
		View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_login_authentication"), null);
    	
	    xf_ll_authentication=(LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_authentication"));
	    xf_btn_return=(Button)view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_return"));
	    xf_tv_title=(TextView)view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_title"));
	    xf_edt_name=(EditText)view.findViewById(XFGetIDUtlis.getId(context,"xf_edt_name"));
	    xf_edt_id_card=(EditText)view.findViewById(XFGetIDUtlis.getId(context,"xf_edt_id_card"));
	    xf_btn_cancel=(Button)view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_cancel"));
	    xf_btn_confirm=(Button)view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_confirm"));
	    
		// The return button is hidden, and together with the blocked back key this leaves cancel,
		// confirm or a successful result as the only ways to close.
		xf_btn_return.setVisibility(View.INVISIBLE);
		xf_tv_title.setText("实名认证");
		
		//取消
		xf_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the check is not forced and isfloat is 0, cancel posts the same what = 0
				// message with the bundle as a successful result. When it is forced, cancel only
				// closes the dialog.
				if(isQz==false){
					if(isfloat==0){
					  Message msg = XFLoginSdk.handler.obtainMessage();
					  msg.setData(mBundle);
					  msg.what = 0;
					  XFLoginSdk.handler.sendMessage(msg);
					}
				}
				dialog.dismiss();
			}
		});
		//确定
		xf_btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name must pass MatchRegular before the ID is checked, and Certification runs
				// only when both pass. Each failure shows a prompt whose button does nothing more.
				if ( AuthenticationUtlis.MatchRegular(xf_edt_name.getText().toString().trim()) ){
					if (AuthenticationUtlis.isValidatedAllIdcard(xf_edt_id_card.getText().toString().trim())) {
						Certification();
					}else{
						new WarmPromptDialog(context).builder()
							.setMsg("身份证号码错误")
							.setEnterButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
					}
				}else {
					new WarmPromptDialog(context).builder()
					.setMsg("请输入正确的姓名")
					.setEnterButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}	
		       }
		});
		
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,"WarmPromptDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		
		// Both branches apply the same sizes, for example 60% by 75% in landscape. Any other
		// isfloat value leaves the layout's own parameters in place.
		if(isfloat==0){
		  if (Constant.ORIENTATION) { // 横屏
			xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),(int) (display.getHeight() * 0.75)));
		  } else { // 竖屏
			xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),(int) (display.getHeight() * 0.4)));
		   }
		  
		}else if(isfloat==1){
		  if (Constant.ORIENTATION) { // 横屏
				xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),(int) (display.getHeight() * 0.75)));
			} else { // 竖屏
				xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),(int) (display.getHeight() * 0.4)));
			}
		}
		
		// 屏蔽返回键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				// The down and up events of a single press both have a repeat count of 0, so both
				// are consumed and the dialog's default cancel on back never runs.
				if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		
		return this;
	}

	public void show() {
		// An operation event is posted each time before the dialog appears.
		XfOperationNetwork.XfOperationPost(context, "xfq_shimingrenzheng", "110");
		dialog.show();
	}
	
	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	public AuthenticationDialog setBundle(Bundle mBundle){
		 this.mBundle=mBundle;
	 // The status query starts immediately, so the bundle must already hold "openId|user"; this
	 // needs only the context from the constructor, not the views.
	 IdentityValidation();		
	 return this;
	}
	
	public AuthenticationDialog setUserName(String username){
		 this.username=username;
	 
	 return this;
	}

	
	
private void Certification() {	
	Map<String, String> mHeader = new HashMap<String, String>();
	mHeader.put("appKey", Constant.APPKEY);
	
	Map<String, String> map = new HashMap<String, String>();
	map.put("appId", Constant.APPID);
	map.put("cert",xf_edt_id_card.getText().toString().trim());
	map.put("name",xf_edt_name.getText().toString().trim());
	map.put("certType", "1");	
	
	// Mode "0" sends the device identifier and mode "1" sends the name from setUserName. Any other
	// mode, including null when the status query has not returned, sends neither.
	if("0".equals(isMode)){
	   map.put("deviceUin",XfUserDataUtlis.getDeviceUin(context));// 设备唯一标识
	}else  if("1".equals(isMode)){
	   map.put("username",username);// 用户名
	}
	
	// A new queue is created for every request; the finished listener stops it once this single
	// request completes.
	RequestQueue requestQueue = Volley.newRequestQueue(context);
	requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
	FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_CERTSAVE,LoginBean.class,
	     	new Response.Listener<LoginBean>() {
				@Override
				public void onResponse(LoginBean loginbean) {
					if(loginbean.getErrorcode().equals("0")){	
						//用户点击确定实名认证成功
						XfOperationNetwork.XfOperationPost(context, "xfq_renzhengchenggong", "111");
						// With isfloat 0, the success prompt's button sends what = 0 with the
						// bundle and then closes this dialog. With isfloat 1, the account center
						// and this dialog close at once and the float view is refreshed.
						if(isfloat==0){
						    new WarmPromptDialog(context).builder()
							.setMsg(loginbean.getMsg())
							.setEnterButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Message msg = XFLoginSdk.handler.obtainMessage();
									msg.setData(mBundle);
									msg.what = 0;
									XFLoginSdk.handler.sendMessage(msg);
									dialog.dismiss();
								}
							}).show();
						}else if(isfloat==1){
							 AccountDialog.dismiss();
							 dialog.dismiss();
							 FloatDialog.webUpDate();
						}
					}else{
						new WarmPromptDialog(context).builder()
						.setMsg(loginbean.getMsg())
						.setEnterButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtlis.showShort(context, "实名认证失败");
				}
			}, map, mHeader);
	// The initial timeout is 500000 ms (500 s) per attempt, combined with Volley's default retry
	// count and backoff multiplier.
	request.setRetryPolicy(new DefaultRetryPolicy(500000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	requestQueue.add(request);
}

public void IdentityValidation() {	
	Map<String, String> mHeader = new HashMap<String, String>();
	mHeader.put("appKey", Constant.APPKEY);	
	Map<String, String> map = new HashMap<String, String>();
	map.put("appId", Constant.APPID); // 应用ID
	map.put("packageId", Constant.PACKAGEID); //渠道ID
	map.put("openId",mBundle.getString("openId|user"));	
	RequestQueue requestQueue = Volley.newRequestQueue(context);
	requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
	
	FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_COMPULSORYSTATUS,LoginBean.class,
			new Response.Listener<LoginBean>() {
				@Override
				public void onResponse(LoginBean loginbean) {	
				// State changes only when errorcode is "0". With exist "0", status "1" forces
				// verification and "2" clears it, and any other status keeps the previous value.
				// isMode is updated whenever errorcode is "0", even when exist is not "0".
				if ("0".equals(loginbean.getErrorcode())) {
				if("0".equals(loginbean.getExist())){
					if("1".equals(loginbean.getStatus())){
					   isQz=true;
					}else if("2".equals(loginbean.getStatus())){
					   isQz=false;
					}
			   }
			   isMode=loginbean.getMode();
		    }
				
				

				}
			}, new Response.ErrorListener() {

				// Errors are ignored, so isQz stays false and isMode stays null.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}, map, mHeader);
	request.setRetryPolicy(new DefaultRetryPolicy(500000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	requestQueue.add(request);
}

	
	
}
