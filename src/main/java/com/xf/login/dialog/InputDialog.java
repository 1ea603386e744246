/*
 * Runs a verification-code dialog that takes a phone number or email address, asks the server to
 * send a code to it, and then checks that code. setType picks one of six modes: binding, login or
 * password reset, each by phone or by email. Callers must call builder first, then setTitle,
 * setType and show; the click handlers read type, so a null type fails on the first click. The
 * get-code button goes through isverifymobile and then getVerificationCode; the next button goes
 * through isVerificationCode and then VerificationCode, which opens the follow-up password or
 * login dialog. A network failure in any of these requests posts message 2 to the SDK handler.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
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
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Fluent builder: builder and each setter return this so calls chain before show.
 */
public class InputDialog {

	/**
	 * Used to inflate views, look up resources, create the Volley queues and open every prompt
	 * dialog started from here.
	 */
	private Context context;
	/**
	 * Static, so each builder call replaces the single reference that dismiss() and the return
	 * listeners of every instance use; building a second InputDialog makes the first one's return
	 * buttons close the second.
	 */
	private static Dialog dialog;
	private Display display;
	/**
	 * Countdown for the get-code button, created in builder and started by getVerificationCode.
	 */
	private TimeCount time;

	private LinearLayout xf_ll_login_verify_phone;
	private LinearLayout xf_ll_return;
	private Button xf_btn_return;
	private TextView xf_tv_title;
	private EditText xf_edt_phone;
	private EditText xf_edt_phone_code;
	private ImageView xf_btn_delete_phone;
	private ImageView xf_btn_delete_phone_code;
	private Button xf_btn_get_verification_code;
	private ImageView xf_iv_isconsent;
	private TextView xf_tv_regulations;
	private LinearLayout xf_ll_regulations;
	private Button xf_btn_next;
	private LinearLayout xf_ll_hint;

	/**
	 * True only while the code field holds exactly six characters; it is recomputed on every
	 * change to that field and read by the next button before any request is sent.
	 */
	private boolean isnumbersix = false;
	/**
	 * True means the terms box is NOT ticked. It starts false, so consent starts as given.
	 */
	private boolean isTermsUnticked = false;

	/**
	 * Mode string "1" to "6" set by setType; any other value makes both buttons do nothing after
	 * the consent check.
	 */
	private String type;
	/**
	 * 0 or 1 selects the sizing and prefill branch in builder and is passed on to the follow-up
	 * dialogs; other values skip both.
	 */
	private int isfloat;

	/**
	 * Empty until a code-request response arrives; once set, the next button accepts only that
	 * exact number or address, so changing the field to another value after requesting a code is
	 * refused.
	 */
	private String iphone;

	/**
	 * Keeps the default display so builder can size the panel as a fraction of the screen's width
	 * and height.
	 */
	public InputDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must run before any other method: it finds every view, wires the listeners and creates the
	 * dialog, so calling setTitle, setType or show first would reach null fields.
	 */
	public InputDialog builder(int isfloat) {
		this.isfloat = isfloat;
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_verify_phone"), null);
		// 获取自定义Dialog布局中的控件
		xf_ll_login_verify_phone = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_verify_phone"));
		xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
		xf_ll_hint = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_hint"));
		xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
		xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
		xf_edt_phone = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone"));
		xf_edt_phone_code = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone_code"));
		xf_btn_delete_phone = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone"));
		xf_btn_delete_phone_code = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone_code"));
		xf_btn_get_verification_code = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_get_verification_code"));
		xf_iv_isconsent = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_isconsent"));
		xf_tv_regulations = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_regulations"));
		xf_ll_regulations = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_regulations"));
		xf_btn_next = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next"));

		// 60,000 ms in total with a tick every 1,000 ms, so the button counts down from about 59
		// seconds to the retry label.
		time = new TimeCount(60000, 1000);

		// 返回
		xf_ll_return.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// isFastClick guards every listener here so a double tap can't fire the action
				// twice; because the dialog field is static, this closes the most recently built
				// dialog.
				if(!XfUtlisApplication.isFastClick()) {
					dialog.dismiss();
				}
			}
		});

		// 返回
		xf_btn_return.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(!XfUtlisApplication.isFastClick()) {
					dialog.dismiss();
				}
			}
		});

		// 清空手机号
		xf_btn_delete_phone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(!XfUtlisApplication.isFastClick()) {
					// Emptying the field fires its watcher, which hides this clear icon again.
					xf_edt_phone.setText("");
				}
			}

		});

		// 清空验证码
		xf_btn_delete_phone_code.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(!XfUtlisApplication.isFastClick()) {
					xf_edt_phone_code.setText("");
				}
			}

		});

		// 获取验证码
		xf_btn_get_verification_code.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(!XfUtlisApplication.isFastClick()) {
					// Consent is checked first; if the box is unticked, the prompt's button ticks
					// it again instead of sending anything.
					if (!isTermsUnticked) {
						// Phone modes 1, 3 and 5 test the trimmed text with isNumeric and email
						// modes 2, 4 and 6 with isEmail; isverifymobile then decides whether a
						// code is requested.
						if (type.equals("1") || type.equals("3") || type.equals("5")) {
							if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())) {
								isverifymobile();
							} else {
								new WarmPromptDialog(context).builder().setMsg("请输入正确的手机号码")
										.setEnterButton(new View.OnClickListener() {
											public void onClick(View v) {
											}
										}).show();
							}
						} else if (type.equals("2") || type.equals("4") || type.equals("6")) {
							if (Constant.isEmail(xf_edt_phone.getText().toString().trim())) {
								isverifymobile();
							} else {
								new WarmPromptDialog(context).builder().setMsg("请输入正确的邮箱地址")
										.setEnterButton(new View.OnClickListener() {
											public void onClick(View v) {
											}
										}).show();
							}
						}
					} else {
						new WarmPromptDialog(context).builder().setMsg("请阅读并同意《示例平台注册条款》")
								.setEnterButton(new View.OnClickListener() {
									public void onClick(View v) {
										xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
										isTermsUnticked = false;
									}
								}).show();
					}
				}
			}

		});


		// 下一步
		xf_btn_next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(!XfUtlisApplication.isFastClick()) {
					// The next button repeats the consent and format checks because the field may
					// have changed since the code was requested.
					if (!isTermsUnticked) {
						if (type.equals("1") || type.equals("3") || type.equals("5")) {
							// With no code requested yet, only the format is checked. After a
							// request, the field must also equal the number the code went to: for
							// example, a code sent to one number followed by an edit to a
							// different, well-formed number shows the wrong-number prompt.
							if(TextUtils.isEmpty(iphone)){
								if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())) {
									if (isnumbersix) {
										isVerificationCode();
									} else {
										new WarmPromptDialog(context).builder().setMsg("请输入6位数字的验证码")
												.setEnterButton(new View.OnClickListener() {
													public void onClick(View v) {
													}
												}).show();
									}
								} else {
									new WarmPromptDialog(context).builder().setMsg("请输入正确的手机号码")
											.setEnterButton(new View.OnClickListener() {
												public void onClick(View v) {
												}
											}).show();
								}
							}else{
								// The code length is checked only after the number matches, so a
								// wrong number is reported before a short code.
								if (Constant.isNumeric(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)) {
									if (isnumbersix) {
										isVerificationCode();
									} else {
										new WarmPromptDialog(context).builder().setMsg("请输入6位数字的验证码")
												.setEnterButton(new View.OnClickListener() {
													public void onClick(View v) {
													}
												}).show();
									}
								} else {
									new WarmPromptDialog(context).builder().setMsg("请输入正确的手机号码")
											.setEnterButton(new View.OnClickListener() {
												public void onClick(View v) {
												}
											}).show();
								}
							}
						} else if (type.equals("2") || type.equals("4") || type.equals("6")) {
							// Same two-step check as the phone branch, using isEmail and the email
							// prompts.
							if(TextUtils.isEmpty(iphone)){
								if (Constant.isEmail(xf_edt_phone.getText().toString().trim())) {
									if (isnumbersix) {
										isVerificationCode();
									} else {
										new WarmPromptDialog(context).builder().setMsg("请输入6位数字的验证码")
												.setEnterButton(new View.OnClickListener() {
													public void onClick(View v) {
													}
												}).show();
									}
								} else {
									new WarmPromptDialog(context).builder().setMsg("请输入正确的邮箱地址")
											.setEnterButton(new View.OnClickListener() {
												public void onClick(View v) {
												}
											}).show();
								}
							}else{
								if (Constant.isEmail(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)) {
									if (isnumbersix) {
										isVerificationCode();
									} else {
										new WarmPromptDialog(context).builder().setMsg("请输入6位数字的验证码")
												.setEnterButton(new View.OnClickListener() {
													public void onClick(View v) {
													}
												}).show();
									}
								} else {
									new WarmPromptDialog(context).builder().setMsg("请输入正确的邮箱地址")
											.setEnterButton(new View.OnClickListener() {
												public void onClick(View v) {
												}
											}).show();
								}
							}
						}
					} else {
						new WarmPromptDialog(context).builder().setMsg("请阅读并同意《示例平台注册条款》")
								.setEnterButton(new View.OnClickListener() {
									public void onClick(View v) {
										xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
										isTermsUnticked = false;
									}
								}).show();
					}
				}
			}

		});

		// 是否同意游戏注册条款
		xf_iv_isconsent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(!XfUtlisApplication.isFastClick()) {
					// Flips the flag and its icon together so the picture always matches the state
					// the two buttons read.
					if (isTermsUnticked) {
						xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
						isTermsUnticked = false;
					} else {
						xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isno"));
						isTermsUnticked = true;
					}
				}
			}

		});

		// 游戏注册条款
		xf_tv_regulations.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(!XfUtlisApplication.isFastClick()) {
					// Opens the terms page in its own dialog; this does not change the consent
					// flag.
					new RegisterTermsDialog(context).builder().setTitle("示例平台会员注册条款").setUrl(Constant.PRIVACY_POLICY).show();
				}
			}

		});

		// Both input fields use the same trailing-character filter; this watcher also toggles the
		// clear icon for the account field.
		xf_edt_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// 删除最后输入的特殊字符
				try {
					// This keeps only printable ASCII without space (33 to 126) and tests only the
					// last character. For example, "ab c" keeps its last character "c" (99), while
					// "abc " loses its trailing space.
					// Pasted text is checked only at its end. On an empty field, substring throws
					// and the catch ignores it. Calling delete() fires the watcher again, which
					// then checks the new last character.
					String temp = s.toString();
					String tem = temp.substring(temp.length() - 1, temp.length());
					char[] temC = tem.toCharArray();
					int mid = temC[0];
					if (mid < 33 || mid > 126) {
						s.delete(temp.length() - 1, temp.length());
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 显示 隐藏清空
				if (s.length() > 0) {
					xf_btn_delete_phone.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_phone.setVisibility(View.GONE);
				}
			}
		});
		// Same trailing-character filter as the account field; its onTextChanged also tracks the
		// six-character rule.
		xf_edt_phone_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// 删除最后输入的特殊字符
				try {
					String temp = s.toString();
					String tem = temp.substring(temp.length() - 1, temp.length());
					char[] temC = tem.toCharArray();
					int mid = temC[0];
					if (mid < 33 || mid > 126) {
						s.delete(temp.length() - 1, temp.length());
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 6位验证码
				if (s.length() == 6) {
					isnumbersix = true;
				} else {
					isnumbersix = false;
				}
				// 显示 隐藏清空
				if (s.length() > 0) {
					xf_btn_delete_phone_code.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_phone_code.setVisibility(View.GONE);
				}
			}
		});

		// 定义Dialog布局和参数
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
		dialog.setContentView(view);
		// The dialog does not close on a touch outside the panel; it closes through the return
		// controls, dismiss(), or the login path in VerificationCode.
		dialog.setCanceledOnTouchOutside(false);
		// With isfloat 0 the panel is only sized; with isfloat 1 the saved account is also
		// prefilled. When ORIENTATION is true the panel is 60% by 75% of the display, otherwise
		// 90% by 40%; for example, a 1080 x 1920 display with ORIENTATION false gives 972 x 768
		// pixels.
		if (this.isfloat == 0) {
			if (Constant.ORIENTATION) {
				xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
			} else {
				xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
			}
		} else if (this.isfloat == 1) {
			// The stored value under that key is used only if it passes isNumeric or isEmail; it
			// then fills the account field, and focus moves to the code field so the user types
			// the code next.
			if (Constant.isNumeric("" + SPUtils.get(context, "nickname|xfyx", ""))) {
				xf_edt_phone.setText("" + SPUtils.get(context, "nickname|xfyx", ""));
				xf_edt_phone_code.setFocusable(true);
				//设置可触摸
				xf_edt_phone_code.setFocusableInTouchMode(true);
				//请求获得焦点
				xf_edt_phone_code.requestFocus();
			} else if (Constant.isEmail("" + SPUtils.get(context, "nickname|xfyx", ""))) {
				xf_edt_phone.setText("" + SPUtils.get(context, "nickname|xfyx", ""));
				xf_edt_phone_code.setFocusable(true);
				//设置可触摸
				xf_edt_phone_code.setFocusableInTouchMode(true);
				//请求获得焦点
				xf_edt_phone_code.requestFocus();
			}
			if (Constant.ORIENTATION) {
				xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
			} else {
				xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
			}
		}

		return this;
	}

	/**
	 * 标题
	 * 参数 String
	 */
	public InputDialog setTitle(String title) {
		xf_tv_title.setText(title);
		return this;
	}

	/**
	 * 按钮
	 * 参数 String
	 */
	public InputDialog setButtonText(String text) {
		xf_btn_get_verification_code.setText(text);
		return this;
	}

	/**
	 * 类型设置
	 * type  1手机绑定(获取手机验证码)、2邮箱绑定（获取邮箱验证码）、3手机登录、4邮箱登录、5手机找回密码、6邮箱找回密码
	 */
	public InputDialog setType(String type) {
		// setFilters replaces the field's filters: phone modes cap it at 11 characters, and email
		// modes set none here, so the layout's filters stay. The terms row is made visible for
		// modes 1 to 4 and left as laid out for 5 and 6; an unknown mode is only stored.
		this.type = type;
		if (type.equals("1")) {
			xf_edt_phone.setHint("手机号码：点此输入");
			xf_edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("绑定手机号");
		} else if (type.equals("2")) {
			xf_edt_phone.setHint("邮箱：点击输入");
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("绑定邮箱");
		} else if (type.equals("3")) {
			xf_edt_phone.setHint("手机号码：点此输入");
			xf_edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("登录");
		} else if (type.equals("4")) {
			xf_edt_phone.setHint("邮箱：点击输入");
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("登录");
		} else if (type.equals("5")) {
			xf_edt_phone.setHint("手机号码：点此输入");
			xf_edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			xf_btn_next.setText("下一步");
		} else if (type.equals("6")) {
			xf_edt_phone.setHint("邮箱：点击输入");
			xf_btn_next.setText("下一步");
		}
		return this;
	}
	public InputDialog setType(String type,String iphone) {
		// Always sets up phone binding (hint, 11-character cap, terms row, bind label and the
		// extra hint row) whatever type is passed. The second argument is not stored; the iphone
		// field changes only in getVerificationCode's response.
		this.type = type;
		xf_edt_phone.setHint("手机号码：点此输入");
		xf_edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		xf_ll_regulations.setVisibility(View.VISIBLE);
		xf_btn_next.setText("绑定手机号");
		xf_ll_hint.setVisibility(View.VISIBLE);
		return this;
	}


	/**
	 * 显示
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * 获取验证码
	 */
	public void getVerificationCode() {
		// The countdown starts before the request is sent and runs its full minute whether the
		// request succeeds or fails.
		time.start();
		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", Constant.APPID);
		final String phone = xf_edt_phone.getText().toString().trim();
		map.put("username", phone);
		// Each request gets its own queue, and the finished listener stops that queue once its
		// single request completes.
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
		FastJsonVolleyPost request = new FastJsonVolleyPost(Constant.LOGIN_SMSCODE, LoginBean.class, new Response.Listener<LoginBean>() {

			@Override
			public void onResponse(LoginBean loginbean) {
				// The number the code was sent to is recorded on any response, whatever the error
				// code. Error code "1" also shows the server message.
				iphone = phone;
				if (loginbean.getErrorcode().equals("1")) {
					new WarmPromptDialog(context).builder().setMsg(loginbean.getMsg())
							.setEnterButton(new View.OnClickListener() {

								public void onClick(View v) {

								}

							}).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure this dialog shows nothing itself; it posts message 2 with
				// an empty Bundle to the SDK handler.
				Message msg = XFLoginSdk.handler.obtainMessage();
				Bundle b = new Bundle();

				msg.setData(b);
				msg.what = 2;
				XFLoginSdk.handler.sendMessage(msg);
			}
		}, map, mHeader);

		// 5 * 100000 is 500,000 ms for the first attempt, with one retry; with backoff 1.0, Volley
		// raises the retry's timeout to 1,000,000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 100000, 1, 1.0f));
		requestQueue.add(request);
	}

	/**
	 * 查询账号是否已注册，再校验验证码
	 */
	public void isVerificationCode() {
		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();
		// Same lookup as isverifymobile; here the result only decides the flag passed to
		// VerificationCode, which chooses between registering and logging in for modes 3 and 4.
		map.put("username", xf_edt_phone.getText().toString().trim());
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
		FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VERIFYUSERNAME, LoginBean.class, new Response.Listener<LoginBean>() {

			@Override
			public void onResponse(LoginBean loginbean) {
				// Errorcode "0" is the case isverifymobile treats as not registered for modes 5
				// and 6, so true here leads to the registration dialog.
				if (loginbean.getErrorcode().equals("0")) {

					VerificationCode(true);
				} else {

					VerificationCode(false);

				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = XFLoginSdk.handler.obtainMessage();
				Bundle b = new Bundle();

				msg.setData(b);
				msg.what = 2;
				XFLoginSdk.handler.sendMessage(msg);
			}
		}, map, mHeader);
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 100000, 1, 1.0f));
		requestQueue.add(request);

	}

	/**
	 * 验证验证码输入是否正确
	 */
	public void VerificationCode(final boolean xf_isregister) {
		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", Constant.APPID);
		map.put("username", xf_edt_phone.getText().toString().trim());
		// Sends the account and the trimmed code as typed. Errorcode "0" opens the next step for
		// the current mode; any other errorcode shows the server's message.
		map.put("verification", xf_edt_phone_code.getText().toString().trim());
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
		FastJsonVolleyPost request = new FastJsonVolleyPost(Constant.LOGIN_VERIFYCODE, LoginBean.class, new Response.Listener<LoginBean>() {

			@Override
			public void onResponse(LoginBean loginbean) {
				if (loginbean.getErrorcode().equals("0")) {
					// Modes 1 and 2 open the set-password dialog for binding, with a title that
					// depends on isfloat; setTypeLogin is "2" for phone and "3" for email, the
					// same split used for modes 3 to 6.
					if (type.equals("1")) {
						new SetPasswordDialog(context).builder(isfloat).setTitle(isfloat==0?"完善账号":"绑定帐号").setPhone(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim()).setType(type).setTypeLogin("2").show();
					} else if (type.equals("2")) {
						new SetPasswordDialog(context).builder(isfloat).setTitle(isfloat==0?"完善账号":"绑定帐号").setPhone(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim()).setType(type).setTypeLogin("3").show();
					} else if (type.equals("3")) {
						// In login modes, an unregistered account goes to registration. A
						// registered one closes the login home dialog and this dialog, then opens
						// LoginDialog with the account, the code and setTypeLogin "1".
						if (xf_isregister) {
							new SetPasswordDialog(context).builder(isfloat).setTitle("注册账号").setPhone(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim()).setType(type).setTypeLogin("2").show();
						} else {
							LoginHomeDialog.dismiss();
							dismiss();
							dialog.dismiss();
							new LoginDialog(context).builder().setUserName(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim()).setType(type).setTypeLogin("1").show();
						}

					} else if (type.equals("4")) {
						if (xf_isregister) {
							new SetPasswordDialog(context).builder(isfloat).setTitle("注册账号").setPhone(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim()).setType(type).setTypeLogin("3").show();
						} else {
							LoginHomeDialog.dismiss();
							dismiss();
							dialog.dismiss();
							new LoginDialog(context).builder().setUserName(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim()).setType(type).setTypeLogin("1").show();
						}
					} else if (type.equals("5")) {
						// Reset modes open the new-password dialog with the code attached; its
						// title also depends on isfloat.
						new SetNewPasswordDialog(context).builder(isfloat).setTitle(isfloat==0?"找回密码":"修改密码").setPhone(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim()).setType(type).setTypeLogin("2").show();
					} else if (type.equals("6")) {
						new SetNewPasswordDialog(context).builder(isfloat).setTitle(isfloat==0?"找回密码":"修改密码").setPhone(xf_edt_phone.getText().toString().trim()).setVerification(xf_edt_phone_code.getText().toString().trim()).setType(type).setTypeLogin("3").show();
					}
				} else {
					new WarmPromptDialog(context).builder().setMsg(loginbean.getMsg()).setEnterButton(new View.OnClickListener() {

						public void onClick(View v) {

						}

					}).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = XFLoginSdk.handler.obtainMessage();
				Bundle b = new Bundle();

				msg.setData(b);
				msg.what = 2;
				XFLoginSdk.handler.sendMessage(msg);
			}
		}, map, mHeader);

		request.setRetryPolicy(new DefaultRetryPolicy(5 * 100000, 1, 1.0f));
		requestQueue.add(request);
	}

	/**
	 * 判断手机和邮箱是否存在
	 */
	public void isverifymobile() {
		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", xf_edt_phone.getText().toString().trim());
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
		FastJsonVolleyPost request = new FastJsonVolleyPost(Constant.LOGIN_VERIFYUSERNAME, LoginBean.class, new Response.Listener<LoginBean>() {

			@Override
			public void onResponse(LoginBean loginbean) {
				// Errorcode "0" is treated as not yet registered: bind and login modes request a
				// code, and reset modes stop with an unregistered prompt. Any other errorcode
				// means registered: bind modes stop with an already-registered prompt, while login
				// and reset modes request a code. So modes 3 and 4 request a code in both cases.
				if (loginbean.getErrorcode().equals("0")) {
					if (type.equals("1")) {
						getVerificationCode();
					} else if (type.equals("2")) {
						getVerificationCode();
					} else if (type.equals("3")) {
						getVerificationCode();
					} else if (type.equals("4")) {
						getVerificationCode();
					} else if (type.equals("5")) {
						new WarmPromptDialog(context).builder().setMsg("账号未注册").setEnterButton(new View.OnClickListener() {

							public void onClick(View v) {

							}
						}).show();
					} else if (type.equals("6")) {
						new WarmPromptDialog(context).builder().setMsg("账号未注册").setEnterButton(new View.OnClickListener() {

							public void onClick(View v) {

							}
						}).show();
					}
				} else {
					if (type.equals("1")) {
						new WarmPromptDialog(context).builder().setMsg("手机号已被注册").setEnterButton(new View.OnClickListener() {

							public void onClick(View v) {

							}
						}).show();
					} else if (type.equals("2")) {
						new WarmPromptDialog(context).builder().setMsg("邮箱号已被注册").setEnterButton(new View.OnClickListener() {

							public void onClick(View v) {

							}
						}).show();
					} else if (type.equals("3")) {
						getVerificationCode();
					} else if (type.equals("4")) {
						getVerificationCode();
					} else if (type.equals("5")) {
						getVerificationCode();
					} else if (type.equals("6")) {
						getVerificationCode();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = XFLoginSdk.handler.obtainMessage();
				Bundle b = new Bundle();

				msg.setData(b);
				msg.what = 2;
				XFLoginSdk.handler.sendMessage(msg);
			}
		}, map, mHeader);

		request.setRetryPolicy(new DefaultRetryPolicy(5 * 100000, 1, 1.0f));
		requestQueue.add(request);
	}

	// 关闭功能窗口
	public static void dismiss() {
		// Null until the first builder call; after that it closes the dialog most recently built
		// by any instance.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Once the minute has passed, the button is clickable again and shows the retry label.
			xf_btn_get_verification_code.setText("重新获取");
			xf_btn_get_verification_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clicks are disabled on every tick rather than once at start; CountDownTimer fires
			// its first tick right after start, so the button locks almost at once. For example,
			// 59,400 ms left shows 59秒 because integer division drops the remainder.
			xf_btn_get_verification_code.setClickable(false);
			xf_btn_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
