/*
 * Shows a dialog in which the user types a new password twice, checks it, and posts a password
 * reset for the account in `data` with the stored verification code. Callers construct it, call
 * builder with 0 (home screen) or 1 (floating entry), chain the setters, then call show. The
 * setters must run before Next is tapped, because resetpassword reads their fields. After a
 * successful reset and a tap on the prompt, home mode closes the other login dialogs and opens
 * LoginDialog prefilled, while floating mode clears the login flag, removes the float and sends
 * what=4 to XFLoginSdk.handler. mobilelogin and emaillogin post login requests and save the
 * returned token and openId to SPUtils.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.xf.login.service.FloatPresentImpl;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

public class SetNewPasswordDialog {
	private Context context;
	private LinearLayout xf_ll_login_set_new_password,xf_ll_return;
	private Button xf_btn_return,xf_btn_next_new_password;
	private EditText xf_edt_new_password,xf_edt_new_password_again;
	private ImageView xf_btn_delete_new_password,xf_btn_delete_new_password_again;
	private TextView xf_tv_title;
	private Dialog dialog;
	/**
	 * Captured once in the constructor; builder sizes the panel as fractions of this display's
	 * width and height.
	 */
	private Display display;
	/**
	 * data is sent as "username" in the reset and passed to LoginDialog as the user name; type and
	 * typelogin are only forwarded to LoginDialog; verification is sent unchanged.
	 */
	private String type,typelogin,verification,data;
	private int isfloat;//0 首页 1 浮点
	@SuppressWarnings("deprecation")
	public SetNewPasswordDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must run before show or setTitle, because it inflates the view and creates the dialog those
	 * methods use; isfloattype also picks the success path in resetpassword.
	 */
	public SetNewPasswordDialog builder(final int isfloattype) {
		isfloat =isfloattype;
		// Layout, view and style IDs are looked up by resource name through XFGetIDUtlis rather
		// than through generated R constants.
		View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId( context, "xf_view_login_set_new_password"), null);
		xf_ll_login_set_new_password = (LinearLayout) view.findViewById(XFGetIDUtlis.getId( context, "xf_ll_login_set_new_password"));
		xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId( context, "xf_ll_return"));
		xf_btn_return= (Button) view.findViewById(XFGetIDUtlis.getId( context, "xf_btn_return"));
		xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId( context, "xf_tv_title"));
		xf_btn_delete_new_password= (ImageView) view.findViewById(XFGetIDUtlis.getId( context, "xf_btn_delete_new_password"));
		xf_btn_delete_new_password_again = (ImageView) view.findViewById(XFGetIDUtlis.getId( context, "xf_btn_delete_new_password_again"));
		xf_btn_next_new_password= (Button) view.findViewById(XFGetIDUtlis.getId( context, "xf_btn_next_new_password"));
		xf_edt_new_password= (EditText) view.findViewById(XFGetIDUtlis.getId( context, "xf_edt_new_password"));
		xf_edt_new_password_again= (EditText) view.findViewById(XFGetIDUtlis.getId( context, "xf_edt_new_password_again"));
		// The return panel and the return button both only dismiss this dialog; isFastClick drops
		// rapid repeat taps.
		xf_ll_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					dialog.dismiss();
				}
			}
		});
		xf_btn_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					dialog.dismiss();
				}
			}
		});
		xf_btn_next_new_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()){
					// Checks run in order: the trimmed first field must be 6 to 12 characters, the
					// second must be non-empty, then both must match. A 5-character entry such as
					// "abc12" gets the length prompt.
					if (xf_edt_new_password.getText().toString().trim().length()>5&&xf_edt_new_password.getText().toString().trim().length()<13){
						if (xf_edt_new_password_again.getText().toString().trim().length()>0){
							// Only the first field's length is checked, but a match makes the
							// second field the same length.
							if (xf_edt_new_password.getText().toString().trim().equals(xf_edt_new_password_again.getText().toString().trim())){
								resetpassword();
							}else {
								new WarmPromptDialog(context).builder()
										.setMsg("输入的新密码不一致").setEnterButton(new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
							}
						}else {
							new WarmPromptDialog(context).builder()
									.setMsg("请再次输入新密码").setEnterButton(new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
						}
					}else {
						new WarmPromptDialog(context).builder()
								.setMsg("密码长度为6~12位").setEnterButton(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
					}
				}
			}
		});

		xf_btn_delete_new_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					xf_edt_new_password.setText("");
				}
			}
		});
		xf_btn_delete_new_password_again.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					xf_edt_new_password_again.setText("");
				}
			}
		});
		// The clear icon is visible only while the field has text.
		xf_edt_new_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					xf_btn_delete_new_password.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_new_password.setVisibility(View.GONE);
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Deletes the last character when its code is outside 33..126, which rejects
				// space, control characters and non-ASCII letters. Each delete fires this watcher
				// again, so a paste ending in "ab  " loses both spaces, but a bad character in the
				// middle stays. On empty text, substring throws and the catch ignores it.
				try {
					String temp = s.toString();
					String tem = temp.substring(temp.length() - 1, temp.length());
					char[] temC=tem.toCharArray();
					int mid=temC[0];
					if (mid < 33 || mid > 126) {
						s.delete(temp.length() - 1, temp.length());
					}
				} catch (Exception e) {
				}
			}
		});
		xf_edt_new_password_again.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					xf_btn_delete_new_password_again.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_new_password_again.setVisibility(View.GONE);
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Same last-character filter as the first field, with the same retriggering on
				// each delete.
				try {
					String temp = s.toString();
					String tem = temp.substring(temp.length() - 1, temp.length());
					char[] temC=tem.toCharArray();
					int mid=temC[0];
					if (mid < 33 || mid > 126) {
						s.delete(temp.length() - 1, temp.length());
					}
				} catch (Exception e) {
				}
			}
		});
		// LengthFilter caps each field at 12 characters, so the upper bound in the Next check is
		// reached only at this cap.
		xf_edt_new_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		xf_edt_new_password_again.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		// Touches outside are disabled, so only the return controls or the reset result close this
		// dialog.
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId( context, "WarmPromptDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		// Both modes use the same sizes: ORIENTATION true gives 60% width by 75% height, so a
		// 1920x1080 display gives 1152x810; otherwise the panel is 90% by 40%. Any other isfloat
		// value leaves the layout's own size.
		if (isfloat==0){
			if (Constant.ORIENTATION) {
				xf_ll_login_set_new_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
			}else {
				xf_ll_login_set_new_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
			}
		}else if (isfloat==1){
			if (Constant.ORIENTATION) {
				xf_ll_login_set_new_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
			}else {
				xf_ll_login_set_new_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
			}
		}
		return this;
	}

	/**
	 * Each setter returns this for chaining; setTitle needs builder to have run, because it writes
	 * to the title view builder found.
	 */
	public SetNewPasswordDialog setTitle(String s) {
		xf_tv_title.setText(s);
		return this;
	}
	public SetNewPasswordDialog setType(String s) {
		type = s;
		return this;
	}
	public SetNewPasswordDialog setTypeLogin(String s) {
		typelogin = s;
		return this;
	}
	public SetNewPasswordDialog setVerification(String s) {
		verification = s;
		return this;
	}
	public SetNewPasswordDialog setPhone(String s) {
		data = s;
		return this;
	}
	public void show() {
		dialog.show();
	}

	//重置密码
	public void resetpassword() {
		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", Constant.APPID);
		map.put("username", data);
		map.put("password", xf_edt_new_password_again.getText().toString().trim());
		map.put("verification", verification);
		// A new RequestQueue is made for each call and stopped by the finished listener once this
		// single request ends.
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
		FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
				Constant.LOGIN_RESETPASSWORD, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean loginbean) {
						// Errorcode "0" takes the success branch; either way the server's message
						// is shown, and the follow-up steps run only when the prompt's enter
						// button is tapped.
						if (loginbean.getErrorcode().equals("0")) {
							new WarmPromptDialog(context).builder().setMsg(loginbean.getMsg()).setEnterButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Closes the other login screens through their static dismiss
									// methods, then reopens LoginDialog with the account and the
									// new password.
									if (isfloat == 0) {
										LoginHomeDialog.dismiss();
										LoginImmediatelyDialog.dismiss();
										FindAccountDialog.dismiss();
										InputDialog.dismiss();
										dialog.dismiss();
										new LoginDialog(context).builder()
												.setUserName(data)
												.setTypeLogin(typelogin)
												.setPassword(xf_edt_new_password_again.getText().toString().trim())
												.setType(type).show();


									} else if (isfloat == 1) {
										// Floating mode saves "login|xfyx" as false and removes
										// the float before notifying the handler with what=4 and
										// an empty Bundle.
										AccountDialog.dismiss();
										InputDialog.dismiss();
										dialog.dismiss();
										SPUtils.put(context, "login|xfyx", false);
										FloatPresentImpl.getInstance().destoryFloat();
										FloatDialog.dismiss();

										Message msg = XFLoginSdk.handler.obtainMessage();
										Bundle b = new Bundle();
										msg.setData(b);
										msg.what = 4;
										XFLoginSdk.handler.sendMessage(msg);
									}
								}
							}).show();
						}else {
							new WarmPromptDialog(context).builder().setMsg(loginbean.getMsg()).setEnterButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// On a nonzero errorcode, the account-recovery and input
									// dialogs close along with this one, so the user must start
									// over.
									FindAccountDialog.dismiss();
									InputDialog.dismiss();
									dialog.dismiss();
								}
							}).show();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network or parse failure shows no prompt here; it only posts what=2 with an
				// empty Bundle to XFLoginSdk.handler.
				Message msg = XFLoginSdk.handler.obtainMessage();
				Bundle b = new Bundle();
				msg.setData(b);
				msg.what = 2;
				XFLoginSdk.handler.sendMessage(msg);

			}
		}, map, mHeader);
		// The initial timeout is 500000 ms, with Volley's default retry count and backoff
		// multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(request);
	}
	/**
	 * Posts a phone login with device, app and package identifiers; the result is only saved, and
	 * nothing in the dialog changes.
	 */
	public void mobilelogin(final String username, final String password) {
		/*        接口头部参数 */
		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", username);
		map.put("password", password);
		map.put("deviceId", Constant.DEVICEID(context));
		map.put("appId", Constant.APPID);
		map.put("packageId", Constant.PACKAGEID);
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
		FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
				Constant.LOGIN_MOBILELOGIN, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean loginbean) {
						if (loginbean.getErrorcode().equals("0")) {
							// Per-account keys are prefixed with the user name, and the "|xfyx"
							// keys hold the current session. The nickname is set to the user name.
							// A nonzero errorcode writes nothing and shows nothing.
							SPUtils.put(context, username + "|openId", loginbean.getOpenId());
							SPUtils.put(context, username + "|token", loginbean.getToken());
							SPUtils.put(context, username + "|nickname", username);
							SPUtils.put(context, "login|xfyx", true);
							SPUtils.put(context, "token|xfyx", loginbean.getToken());
							SPUtils.put(context, "openId|xfyx", loginbean.getOpenId());
							SPUtils.put(context, "nickname|xfyx", username);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// As in resetpassword, a failure only sends what=2 to the SDK handler.
				Message msg = XFLoginSdk.handler.obtainMessage();
				Bundle b = new Bundle();
				msg.setData(b);
				msg.what = 2;
				XFLoginSdk.handler.sendMessage(msg);
			}
		}, map, mHeader);
		request.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(request);
	}
	//邮箱登录
	public void emaillogin(final String username,final String password) {

		/*        接口头部参数 */
		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);
		/*        接口参数 */
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", username);
		map.put("password", password);
		map.put("deviceId", Constant.DEVICEID(context));
		map.put("appId", Constant.APPID);
		map.put("packageId", Constant.PACKAGEID);
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
		FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
				Constant.LOGIN_EMAILLOGIN, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean loginbean) {
						// Saves the same per-account and session keys as mobilelogin, and only
						// when errorcode is "0".
						if (loginbean.getErrorcode().equals("0")) {
							SPUtils.put(context, username + "|openId", loginbean.getOpenId());
							SPUtils.put(context, username + "|token", loginbean.getToken());
							SPUtils.put(context, username + "|nickname", username);
							SPUtils.put(context, "login|xfyx", true);
							SPUtils.put(context, "token|xfyx", loginbean.getToken());
							SPUtils.put(context, "openId|xfyx", loginbean.getOpenId());
							SPUtils.put(context, "nickname|xfyx", username);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Message msg = XFLoginSdk.handler.obtainMessage();
				Bundle b = new Bundle();
				msg.setData(b);
				msg.what = 2;
				XFLoginSdk.handler.sendMessage(msg);

			}
		}, map, mHeader);
		// Same 500000 ms timeout and default retry settings as the other two requests.
		request.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(request);
	}

}
