/*
 * Shows a modal dialog where the user types a 6 to 12 character password for a phone or email
 * account and sends it to the server. The caller chains the constructor, builder(isfloat), the
 * setters and finally show(). builder must run first, because the setters and show write into
 * views and a Dialog that it creates. The confirm button checks the length and, based on type,
 * calls perfectaccount (bind endpoint) or setpassword (register endpoint). Replies are shown in a
 * WarmPromptDialog. Depending on isfloat, a bind success either opens LoginDialog or clears stored
 * session keys and logs in again through mobilelogin or emaillogin.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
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
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.ToastUtlis;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUserDataUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Each builder call creates a new Dialog and rebinds every view field, so the setters affect the
 * most recently built dialog.
 */
public class SetPasswordDialog {
	private Context context;
	private Dialog dialog;
	private Display display;
	private String data;// 邮箱或手机号
	/**
	 * Account kind code. "1" or "2" route the confirm button to perfectaccount and any other value
	 * to setpassword. In the request body, "1"/"3" send data as phone and "2"/"4" send it as
	 * email. It is dereferenced on confirm, so setType must be called before the user can press
	 * the button.
	 */
	private String type;

	private LinearLayout xf_ll_login_set_password, xf_ll_return,
			xf_ll_show_password;
	private TextView xf_tv_title, xf_tv_account;
	private EditText xf_edt_login_password;
	private ImageView xf_btn_delete_login_password, xf_iv_show_password;
	/**
	 * Starts true, so the first tap on the eye control reveals the text.
	 */
	private boolean isPasswordHidden = true;
	private Button xf_btn_next_password, xf_btn_return;
	/**
	 * Passed unchanged to LoginDialog.setTypeLogin after a successful request.
	 */
	private String typelogin;
	/**
	 * Sent as the verification field of both the bind and the register request.
	 */
	private String verification;
	/**
	 * Set by builder. 0 labels the button with the login text and 1 with the confirm text. It also
	 * selects which path a successful bind takes.
	 */
	private int isfloat;

	/**
	 * Only stores the context and the default display, whose size builder uses for layout; no
	 * views exist until builder runs.
	 */
	public SetPasswordDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Inflates the layout by resource name, wires every listener, creates the Dialog and sizes the
	 * panel; all later setters and show depend on the fields assigned here.
	 */
	public SetPasswordDialog builder(int isfloattype) {
		isfloat = isfloattype;
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				XFGetIDUtlis.getLayoutId(context, "xf_view_login_set_password"),
				null);

		xf_ll_login_set_password = (LinearLayout) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_set_password"));
		xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
		xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
		xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
		xf_tv_account = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_account"));
		xf_edt_login_password = (EditText) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_edt_login_password"));
		xf_ll_show_password = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_show_password"));
		xf_iv_show_password = (ImageView) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_iv_show_password"));
		xf_btn_next_password = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next_password"));
		xf_btn_delete_login_password = (ImageView) view
				.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_login_password"));

		// 点击返回
		xf_ll_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both return controls dismiss only when isFastClick does not flag the tap, so
				// rapid repeated taps are dropped.
				if (!XfUtlisApplication.isFastClick()) {
					dialog.dismiss();
				}
			}
		});
		// 点击返回
		xf_btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					dialog.dismiss();
				}
			}
		});

		// 显示密码点击事件
		xf_ll_show_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					// Each tap flips the input type between visible and masked text and switches
					// the icon to match the new state.
					if (isPasswordHidden) {
						isPasswordHidden = false;
						xf_edt_login_password
								.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						xf_iv_show_password.setImageResource(XFGetIDUtlis.getDrawableId(
								context, "xf_isyes"));
					} else {
						isPasswordHidden = true;
						xf_edt_login_password
								.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						xf_iv_show_password.setImageResource(XFGetIDUtlis.getDrawableId(
								context, "xf_isno"));
					}
				}
			}
		});

		// 完成完善信息
		xf_btn_next_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed length must be 6 to 12. For example "abc12" (5) shows the warning
				// and "abc123" (6) proceeds. Spaces at either end are not counted.
				if (!XfUtlisApplication.isFastClick()) {
					if (xf_edt_login_password
							.getText().toString()
							.trim().length() > 5
							&& xf_edt_login_password
									.getText().toString()
									.trim().length() < 13) {
						// "3", "4" and any other value fall through to the register request.
						if (type.equals("1") || type.equals("2")) {
							perfectaccount();
						} else {
							setpassword();
						}
					} else {
						// The empty listener still closes the warning, because WarmPromptDialog
						// dismisses itself after running the listener.
						new WarmPromptDialog(context).builder()
								.setMsg("密码长度为6~12位")
								.setEnterButton(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					}
				}
			}
		});

		// 删除密码按钮
		xf_btn_delete_login_password.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!XfUtlisApplication.isFastClick()) {
							xf_edt_login_password.setText("");
						}
					}
				});

		// 编辑框监听
		xf_edt_login_password.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

						// The clear icon is visible only while the field holds text.
						if (s.length() > 0) {
							xf_btn_delete_login_password.setVisibility(View.VISIBLE);
						} else {
							xf_btn_delete_login_password.setVisibility(View.GONE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// 每输入一个字符,判断此字符是否为可见ASCII字符,否则删除
						String tem = "";
						try {
							String temp = s.toString();
							tem = temp.substring(temp.length() - 1,
									temp.length());
							char[] temC = tem.toCharArray();
							int mid = temC[0];
							if (mid < 33 || mid > 126) {
								s.delete(temp.length() - 1,
										temp.length());
							}
						} catch (Exception e) {
						}
					}
				});

		// 密码输入框最多输入12位字符
		xf_edt_login_password
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

		// 定义Dialog布局和参数
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,
				"WarmPromptDialogStyle"));
		dialog.setContentView(view);

		// 设置点击dialog弹出框外部时，dialog不消失
		dialog.setCanceledOnTouchOutside(false);

		// 判断是首次登陆还是确认密码
		if (isfloat == 0) {
			xf_btn_next_password.setText("登录");
			if (Constant.ORIENTATION) {
				xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (display.getWidth() * 0.6), (int) (display
								.getHeight() * 0.75)));
			} else {
				xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (display.getWidth() * 0.9), (int) (display
								.getHeight() * 0.4)));
			}
		} else if (isfloat == 1) {
			xf_btn_next_password.setText("确认");
			if (Constant.ORIENTATION) {
				xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (display.getWidth() * 0.6), (int) (display
								.getHeight() * 0.75)));
			} else {
				xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (display.getWidth() * 0.9), (int) (display
								.getHeight() * 0.4)));
			}
		}
		return this;
	}

	public SetPasswordDialog setTitle(String title) {
		xf_tv_title.setText(title);
		return this;
	}

	public SetPasswordDialog setType(String types) {
		type = types;
		return this;
	}

	public SetPasswordDialog setTypeLogin(String login) {
		typelogin = login;
		return this;
	}

	public SetPasswordDialog setVerification(String verifications) {
		verification = verifications;
		return this;
	}

	/**
	 * Stores the phone or email as data, which is later sent as the phone or email field and
	 * handed to LoginDialog as the user name.
	 */
	public SetPasswordDialog setPhone(String phone) {
		data = phone;
		xf_tv_account.setText("账号：" + phone);
		return this;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Posts the account, trimmed password, verification code, package and device identifiers to
	 * Constant.LOGIN_BIND and reports the reply in a WarmPromptDialog. A network failure posts
	 * message 2 to XFLoginSdk.handler instead.
	 */
	public void perfectaccount() {

		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);

		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", Constant.APPID);
		// If type is none of 1 to 4, neither phone nor email is put in the body.
		if (type.equals("1") || type.equals("3")) {
			map.put("phone", data);
		} else if (type.equals("2") || type.equals("4")) {
			map.put("email", data);
		}
		map.put("password", xf_edt_login_password.getText()
				.toString().trim());
		map.put("verification", verification);
		map.put("packageId", Constant.PACKAGEID);
		map.put("deviceId", Constant.DEVICEID(context));
		map.put("deviceUin", XfUserDataUtlis.getDeviceUin(context));

		// Each call builds its own queue. The finished listener stops it once this single request
		// completes, so the queue does not outlive its request.
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

		FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
				Constant.LOGIN_BIND, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean loginbean) {
						// Error code "0" means success. Dialogs close and the next step runs only
						// when the user presses the prompt's enter button.
						if (loginbean.getErrorcode().equals("0")) {
							new WarmPromptDialog(context).builder()
									.setMsg(loginbean.getMsg())
									.setEnterButton(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Mode 0 closes the home, fast-game, find-account and
											// input dialogs and this one, then opens LoginDialog
											// pre-filled with the same account, password, type and
											// login type.
											if (isfloat == 0) {
												LoginHomeDialog.dismiss();
												FastGameDialog.dismiss();
												FindAccountDialog.dismiss();
												InputDialog.dismiss();
												dialog.dismiss();
												new LoginDialog(context)
														.builder()
														.setUserName(data)
														.setTypeLogin(typelogin)
														.setPassword(
																xf_edt_login_password
																		.getText()
																		.toString()
																		.trim())
														.setType(type).show();
											} else if (isfloat == 1) {
												// 清除账号信息
												SPUtils.remove(context,
														"nickname|" + "kgame");
												// The kgame session keys and the device uin are
												// removed before the re-login request is sent.
												SPUtils.remove(context,
														"openid|" + "kgame");
												// 清除设备id
												XfUserDataUtlis
														.removeDeviceUin(context);
												SPUtils.remove(context,
														"token|" + "kgame");

												// Type 1 logs in by phone and type 2 by email. Both
												// requests are asynchronous, so the dialogs close
												// and FloatDialog.webUpDate runs without waiting for
												// the login reply.
												if (type.equals("1")) {
													mobilelogin(
															data,
															xf_edt_login_password
																	.getText()
																	.toString()
																	.trim());
												} else if (type.equals("2")) {
													emaillogin(
															data,
															xf_edt_login_password
																	.getText()
																	.toString()
																	.trim());
												}
												AccountDialog.dismiss();
												FindAccountDialog.dismiss();
												InputDialog.dismiss();
												dialog.dismiss();
												FloatDialog
														.webUpDate();
											}
										}
									}).show();
						} else {
							// On a non-zero code, only the input dialog and this one are closed
							// once the user acknowledges the message.
							new WarmPromptDialog(context).builder()
									.setMsg(loginbean.getMsg())
									.setEnterButton(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											InputDialog.dismiss();
											dialog.dismiss();
										}
									}).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 网络
						Message msg = XFLoginSdk.handler.obtainMessage();
						Bundle bundle = new Bundle();
						msg.setData(bundle);
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, map, mHeader);
		// Timeout is 500 * 1000 ms = 500 s, with one retry. Volley adds timeout times the 1.0
		// multiplier, so the retry waits up to 1000 s.
		request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
		requestQueue.add(request);
	}

	/**
	 * Same request shape as perfectaccount, but sent to Constant.LOGIN_REGISTER and without
	 * packageId and deviceUin. On success it closes the home and input dialogs and this one, then
	 * opens LoginDialog whatever isfloat is.
	 */
	public void setpassword() {

		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);

		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", Constant.APPID);
		if (type.equals("1") || type.equals("3")) {
			map.put("phone", data);
		} else if (type.equals("2") || type.equals("4")) {
			map.put("email", data);
		}
		map.put("password", xf_edt_login_password.getText()
				.toString().trim());
		map.put("verification", verification);
		map.put("deviceId", Constant.DEVICEID(context));

		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

		FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
				Constant.LOGIN_REGISTER, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean loginbean) {
						if (loginbean.getErrorcode().equals("0")) {
							new WarmPromptDialog(context).builder()
									.setMsg(loginbean.getMsg())
									.setEnterButton(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											LoginHomeDialog.dismiss();
											InputDialog.dismiss();
											dialog.dismiss();
											new LoginDialog(context)
													.builder()
													.setUserName(data)
													.setTypeLogin(typelogin)
													.setPassword(
															xf_edt_login_password
																	.getText()
																	.toString()
																	.trim())
													.setType(type).show();
										}
									}).show();
						} else {
							new WarmPromptDialog(context).builder()
									.setMsg(loginbean.getMsg())
									.setEnterButton(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											InputDialog.dismiss();
											dialog.dismiss();
										}
									}).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 网络
						Message msg = XFLoginSdk.handler.obtainMessage();
						Bundle bundle = new Bundle();
						msg.setData(bundle);
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, map, mHeader);
		request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
		requestQueue.add(request);
	}

	// 手机登录
	public void mobilelogin(final String username, String password) {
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
							SPUtils.put(context, username + "|openId",
									loginbean.getOpenId());
							SPUtils.put(context, username + "|token",
									loginbean.getToken());
							SPUtils.put(context, username + "|nickname", username);
							SPUtils.put(context, "login|xfyx", true);
							SPUtils.put(context, "token|xfyx",
									loginbean.getToken());
							SPUtils.put(context, "openId|xfyx",
									loginbean.getOpenId());
							SPUtils.put(context, "nickname|xfyx", username);
						} else {
							ToastUtlis.showShort(context, loginbean.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 网络
						Message msg = XFLoginSdk.handler.obtainMessage();
						Bundle bundle = new Bundle();
						msg.setData(bundle);
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, map, mHeader);
		request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
		requestQueue.add(request);
	}

	// 邮箱登录
	public void emaillogin(final String username, String password) {
		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);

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
						if (loginbean.getErrorcode().equals("0")) {
							SPUtils.put(context, username + "|openId",
									loginbean.getOpenId());
							SPUtils.put(context, username + "|token",
									loginbean.getToken());
							SPUtils.put(context, username + "|nickname", username);
							SPUtils.put(context, "login|xfyx", true);
							SPUtils.put(context, "token|xfyx",
									loginbean.getToken());
							SPUtils.put(context, "openId|xfyx",
									loginbean.getOpenId());
							SPUtils.put(context, "nickname|xfyx", username);
						} else {
							ToastUtlis.showShort(context, loginbean.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 网络
						Message msg = XFLoginSdk.handler.obtainMessage();
						Bundle bundle = new Bundle();
						msg.setData(bundle);
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, map, mHeader);
		request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
		requestQueue.add(request);
	}
}
