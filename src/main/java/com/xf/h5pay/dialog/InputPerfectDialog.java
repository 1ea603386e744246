/*
 * Shows a modal dialog where the user enters a phone number or email address, gets a verification
 * code from the server and has it checked, then opens SetPerfectPasswordDialog to finish the
 * account. Callers chain builder, then setType, then show: builder inflates the layout and wires
 * the listeners, and setType fills fields those listeners read. The get-code button calls
 * isVerificationCode, which calls getVerificationCode on success; that starts the TimeCount
 * countdown and records in iphone the address the code went to. The next button checks the entry
 * against iphone and the six-character code, then calls VerificationCode. All clicks share one
 * static one-second debounce, and the Dialog is held in a static field.
 */
package com.xf.h5pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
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
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.h5pay.Constant;
import com.xf.h5pay.bean.PayBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.XFGetIDUtlis;

import java.util.HashMap;
import java.util.Map;

public class InputPerfectDialog {

	private Context context;
	private Display display;
	/**
	 * Static, so it belongs to the class: each builder call replaces it, and show, the listeners
	 * and static dismiss all act on the dialog from the latest builder call.
	 */
	private static Dialog dialog;
	/**
	 * Time of the last click that isFastClick accepted; every button of every instance shares it.
	 */
	private static long lastClickTime;
	private TimeCount time;
	/**
	 * Returns true, meaning ignore the click, when less than 1000 ms have passed since the last
	 * accepted click; only accepted clicks move lastClickTime. Example: clicks at 5000, 5600 and
	 * 6100 ms give false, true, false. The 5600 click is dropped without moving the base, and 6100
	 * − 5000 = 1100. Because the state is static, a tap on one button blocks a tap on any other
	 * button within that second.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if ( time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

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

	/**
	 * Set by setType: "1" selects the phone rules and "2" the email rules. The click handlers call
	 * type.equals, so setType must run before the user taps get-code or next.
	 */
	private String type;
	/**
	 * The address the last send-code response arrived for, whatever errorcode it carried. While it
	 * is empty, next checks only the format of the entry; once it is set, the entry must also
	 * equal it exactly.
	 */
	private String iphone;
	/**
	 * Passed unchanged to SetPerfectPasswordDialog.builder after a successful code check.
	 */
	private String isExist;
	
	/**
	 * Kept by the code field's watcher: true exactly when that field holds 6 characters, of any
	 * kind, not only digits.
	 */
	private boolean isnumbersix=false;
	/**
	 * True means the consent icon shows xf_perfect_isno, and both get-code and next stop at a
	 * consent prompt without sending anything; false shows xf_perfect_isyes.
	 */
	private boolean xf_iv_isenter=false;//默认值表示关闭

	/**
	 * Keeps the default display so builder can size the panel from the screen width and height.
	 */
	public InputPerfectDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Inflates the layout by resource name through XFGetIDUtlis, wires every listener and creates
	 * the Dialog; it must run before setType or show, which use the views and the dialog created
	 * here.
	 */
	public InputPerfectDialog builder(String Exist) {
		isExist=Exist;
		View view = LayoutInflater.from(context).inflate(
				XFGetIDUtlis.getLayoutId(context, "xf_view_perfect_login_verify_phone"),
				null);
		xf_ll_login_verify_phone=(LinearLayout)view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_verify_phone"));
		xf_ll_return=(LinearLayout)view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
		xf_btn_return=(Button)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
		xf_tv_title=(TextView)view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
		xf_edt_phone=(EditText)view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone"));
		xf_edt_phone_code=(EditText)view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone_code"));
		xf_btn_delete_phone=(ImageView)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone"));
		xf_btn_delete_phone_code=(ImageView)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone_code"));
		xf_btn_get_verification_code=(Button)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_get_verification_code"));
		xf_iv_isconsent=(ImageView)view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_isconsent"));
		xf_tv_regulations=(TextView)view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_regulations"));
		xf_ll_regulations=(LinearLayout)view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_regulations"));
		xf_btn_next=(Button)view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next"));
		
		xf_tv_title.setText("完善账号");
		xf_btn_get_verification_code.setText("获取验证码");
		
		// One countdown of 60000 ms that ticks every 1000 ms, created once per builder call;
		// getVerificationCode restarts this same timer for each code request.
		time=new TimeCount(60000, 1000);
		//返回按钮
		xf_ll_return.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isFastClick()) {
							dialog.dismiss();
						}		
					}
		});
	
		xf_btn_return.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isFastClick()) {
							dialog.dismiss();
						}			
					}
		});
		//删除手机号码
		xf_btn_delete_phone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isFastClick()) {
							xf_edt_phone.setText("");
						}			
					}
		});
		//删除输入的验证码
		xf_btn_delete_phone_code.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isFastClick()) {
							xf_edt_phone_code.setText("");
						}								
					}
		});
		//获取验证码
		xf_btn_get_verification_code.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isFastClick()) {
							// When consent is off, the prompt's confirm button only turns consent
							// back on and sends no request, so the user must tap get-code again.
							if (xf_iv_isenter) {
								new WarmPerfectPromptDialog(context).builder()
								.setMsg("请阅读并同意《示例平台注册条款》")
								.setEnterButton(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										xf_iv_isconsent.setImageResource(
												XFGetIDUtlis.getDrawableId(context,"xf_perfect_isyes"));
										xf_iv_isenter=false;
									}
								}).show();
							}else {
								// Only types "1" and "2" are handled; any other type makes this
								// click do nothing. The account check runs first, and the code is
								// requested only if that check succeeds.
								if (type.equals("1")) {
									//手机
									if (Constant.isNumeric(xf_edt_phone.
											getText().toString().trim())) {	
										isVerificationCode();

									}else {
										new WarmPerfectPromptDialog(context).builder()
										.setMsg("请输入正确的手机号码")
										.setEnterButton(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
											}
										}).show();
										
									
									}
								}else if (type.equals("2")) {
									//邮箱
									if (Constant.isEmail(xf_edt_phone.
											getText().toString().trim())) {	
										isVerificationCode();
								
									}else {
										new WarmPerfectPromptDialog(context).builder()
										.setMsg("请输入正确的邮箱地址")
										.setEnterButton(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
											}
										}).show();
									
									}
								}
							}
						
						}				
					}
		});
		// Applies the same consent gate as get-code, then checks the entry and the code locally
		// before calling VerificationCode.
		xf_btn_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isFastClick()) {
							if (xf_iv_isenter) {
								new WarmPerfectPromptDialog(context).builder()
								.setMsg("请阅读并同意《示例平台注册条款》")
								.setEnterButton(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										xf_iv_isconsent.setImageResource(
												XFGetIDUtlis.getDrawableId(context,"xf_perfect_isyes"));
										xf_iv_isenter=false;
									}
								}).show();
							}else {
								if (type.equals("1")) {
									//手机
									if (TextUtils.isEmpty(iphone)) {
										if (Constant.isNumeric(xf_edt_phone.
												getText().toString().trim())) {
											if (isnumbersix) {
												VerificationCode();
											}else {
												new WarmPerfectPromptDialog(context).builder()
												.setMsg("请输入6位数字的验证码")
												.setEnterButton(new View.OnClickListener() {
													@Override
													public void onClick(View arg0) {
													}
												}).show();
											}
										}else {
											new WarmPerfectPromptDialog(context).builder()
											.setMsg("请输入正确的手机号码")
											.setEnterButton(new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
												}
											}).show();
										}
									}else {
										// After a code has been sent, the entry must equal the
										// address it went to, so a number edited after the request
										// is rejected as incorrect.
										if (Constant.isNumeric(xf_edt_phone.
												getText().toString().trim())
												&&xf_edt_phone.
												getText().toString().trim().equals(iphone)) {
											if (isnumbersix) {
												VerificationCode();
											}else {
												new WarmPerfectPromptDialog(context).builder()
												.setMsg("请输入6位数字的验证码")
												.setEnterButton(new View.OnClickListener() {
													@Override
													public void onClick(View arg0) {
													}
												}).show();
											}
										}else {
											
											new WarmPerfectPromptDialog(context).builder()
											.setMsg("请输入正确的手机号码")
											.setEnterButton(new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
												}
											}).show();
										}

									}
									
								}else if (type.equals("2")) {
									//邮箱
									if (TextUtils.isEmpty(iphone)) {
										if (Constant.isEmail(xf_edt_phone.
												getText().toString().trim())) {	
											if (isnumbersix) {
												VerificationCode();
											}else {
												new WarmPerfectPromptDialog(context).builder()
												.setMsg("请输入6位数字的验证码")
												.setEnterButton(new View.OnClickListener() {
													@Override
													public void onClick(View arg0) {
													}
												}).show();
											}
										}else {
											new WarmPerfectPromptDialog(context).builder()
											.setMsg("请输入正确的邮箱地址")
											.setEnterButton(new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
												}
											}).show();
										}	
									}else {
										if (Constant.isEmail(xf_edt_phone.
												getText().toString().trim())
												&&xf_edt_phone.
												getText().toString().trim().equals(iphone)) {
											
											if (isnumbersix) {
												VerificationCode();
											}else {
												new WarmPerfectPromptDialog(context).builder()
												.setMsg("请输入6位数字的验证码")
												.setEnterButton(new View.OnClickListener() {
													@Override
													public void onClick(View arg0) {
													}
												}).show();
											}
										}else {
											new WarmPerfectPromptDialog(context).builder()
											.setMsg("请输入正确的邮箱地址")
											.setEnterButton(new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
												}
											}).show();
										}	
									}
								}
							}
						}			
					}
		});
		//切换条款同意状态
		xf_iv_isconsent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isFastClick()) {
							if (xf_iv_isenter) {
								xf_iv_isconsent.setImageResource(
										XFGetIDUtlis.getDrawableId(context,"xf_perfect_isyes"));
								xf_iv_isenter=false;
							}else {
								xf_iv_isconsent.setImageResource(
										XFGetIDUtlis.getDrawableId(context,"xf_perfect_isno"));
								xf_iv_isenter=true;
							}
						}				
					}
		});
		//条款轻量级
		xf_tv_regulations.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isFastClick()) {
							new PerfectRegisterTermsDialog(context).builder().show();
						}			
					}
		});
		//手机edittext
		xf_edt_phone.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// The clear button is visible only while the field has text.
						if (s.length() > 0 ) {
							xf_btn_delete_phone.setVisibility(View.VISIBLE);
						}else {
							xf_btn_delete_phone.setVisibility(View.GONE);
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						// Checks only the last character: if it falls outside 33 to 126 (printable
						// ASCII without the space), it is deleted, so spaces and non-ASCII
						// characters typed at the end are dropped. The deletion changes the text
						// and fires this watcher again on the new last character. On empty text
						// substring(-1, 0) throws, and the catch leaves the text unchanged.
						try {
							String temp= s.toString();
							String tem = temp.substring(temp.length() - 1, temp.length()) ;
							char[] mid = tem.toCharArray();

							// 输入只能在char值33到126以内
							if (mid[0] < 33 || mid[0] > 126) {
								s.delete(temp.length() - 1, temp.length());
							} 
						} catch (Exception e) {
						}
					}
		});
		//短信edittext
		xf_edt_phone_code.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
							if (s.length() == 6) {
								isnumbersix = true;
							} else {
								isnumbersix = false;
							}
						if (s.length() > 0 ) {
							xf_btn_delete_phone_code.setVisibility(View.VISIBLE);
						}else {
							xf_btn_delete_phone_code.setVisibility(View.GONE);
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}
					@Override
					public void afterTextChanged(Editable s) {
						// Same last-character filter as the phone field.
						try {
							String temp= s.toString();
							String tem = temp.substring(temp.length() - 1, temp.length()) ;
							char[] mid = tem.toCharArray();

							// 输入只能在char值33到126以内
							if (mid[0] < 33 || mid[0] > 126) {
								s.delete(temp.length() - 1, temp.length());
							} 
						} catch (Exception e) {
						}

					}
		});
		
		
		dialog = new Dialog(context,
				XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
		dialog.setContentView(view);
		// Touching outside the panel does not close it; the return buttons and dismiss do.
		dialog.setCanceledOnTouchOutside(false);
		
		
		
		
		// Sizes the panel as a fraction of the screen, with the int cast truncating. With
		// Constant.ORIENTATION true it is 60% × 75%, so 1920 × 1080 gives 1152 × 810. Otherwise it
		// is 90% × 40%, so 1080 × 1920 gives 972 × 768.
		if (Constant.ORIENTATION) {
			xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.6),
					(int) (display.getHeight() * 0.75)));
		}else {
			xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.9),
					(int) (display.getHeight() * 0.4)));
		}

		return this;
	}
	//判断类型
	public InputPerfectDialog setType(String s) {
		// Reads views created in builder, so it must follow builder. Phone mode caps input at 11
		// characters, and email mode sets no length filter. Values other than "1" and "2" change
		// no view.
		type=s;
		
		if (type.equals("1")) {
			//手机
			xf_edt_phone.setHint("手机号码：点此输入");	
			xf_edt_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });	
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("绑定手机号");
		}else if (type.equals("2")) {
			//邮箱
			xf_edt_phone.setHint("邮箱：点击输入");	
			xf_ll_regulations.setVisibility(View.VISIBLE);
			xf_btn_next.setText("绑定邮箱");
		}
		return this;
	}
	
	
	public void show() {
		dialog.show();
	}
	/**
	 * Static: closes the dialog from the latest builder call, and does nothing if builder has
	 * never run.
	 */
	public static void dismiss(){
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	/**
	 * A countdown that drives the label and clickability of the get-code button.
	 */
	private class TimeCount extends CountDownTimer    
	{     
	    public TimeCount(long millisInFuture, long countDownInterval)    
	    {     
	        super(millisInFuture, countDownInterval);    
	    }     
	    @Override    
	    public void onFinish()    
	    {
	    	xf_btn_get_verification_code.setText("重新获取");  
	    	xf_btn_get_verification_code.setClickable(true);  
	    }
	    
	    @Override    
	    public void onTick(long millisUntilFinished)    
	    {   
	    	xf_btn_get_verification_code.setClickable(false); 
	    	// Integer division truncates, so 59400 ms left shows "59秒".
	    	xf_btn_get_verification_code.setText(millisUntilFinished / 1000 + "秒");  
	    }     
	}
	
	/**
	 * 判断账号是否存在
	 */
	public void isVerificationCode(){
		// Posts the trimmed entry as username, with the appKey header, to LOGIN_VERIFYUSERNAME.
		// Errorcode "0" goes on to getVerificationCode, and any other code shows the server
		// message. Network errors do nothing, so no message appears and no countdown starts.
		Map<String, String> mHeader1 = new HashMap<String, String>();  
		mHeader1.put("appKey", Constant.APPKEY);
		Map<String, String> map1 = new HashMap<String, String>();  
        map1.put("username", xf_edt_phone.getText().toString().trim()); 
		//创建请求队列
		RequestQueue requestQueue1 = Volley.newRequestQueue(context);
		// Each call builds its own queue, and this listener stops it once its single request
		// finishes.
		requestQueue1.addRequestFinishedListener(finished -> requestQueue1.stop());
		//生成一个请求对象：
		FastJsonVolleyPost<PayBean> request1 =
				new FastJsonVolleyPost<PayBean>(
				Constant.LOGIN_VERIFYUSERNAME,
				PayBean.class,
				new Response.Listener<PayBean>() {
					@Override
					public void onResponse(PayBean paybean) {
						if(paybean.getErrorcode().equals("0")){
							getVerificationCode();
						}else{
							new WarmPerfectPromptDialog(context).builder()
							.setMsg(paybean.getMsg())
							.setEnterButton(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
								}
							}
							).show();
							
							
						}
					}
				}, 
				new Response.ErrorListener() {
				    @Override
				    public void onErrorResponse(VolleyError arg0) {
				        
				    }
				}, 
				map1,mHeader1);
			// The timeout is 50 * 10000 = 500000 ms (500 s), with one retry; with multiplier 1.0,
			// Volley doubles the timeout to 1000000 ms for the retry.
			request1.setRetryPolicy(new DefaultRetryPolicy(50 * 10000, 1,1.0f));
			requestQueue1.add(request1);
	}
	/**
	 * 获取验证码
	 */
	public void getVerificationCode() {
		// The countdown starts before the request is sent. Its onTick makes the button unclickable
		// for about 60 seconds, and only onFinish makes it clickable again: when the count ends, or
		// at once if the request fails.
		time.start();// 开始计时
		// Sends appId and the trimmed entry to LOGIN_SMSCODE.
		Map<String, String> mHeader = new HashMap<String, String>();  
		mHeader.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();  
        map.put("appId", Constant.APPID); 
        map.put("username", xf_edt_phone.getText().toString().trim());
		//创建请求队列
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
		//生成一个请求对象：
		FastJsonVolleyPost<PayBean> request =
				new FastJsonVolleyPost<PayBean>(
				Constant.LOGIN_SMSCODE,
				PayBean.class,
				new Response.Listener<PayBean>() {
					@Override
					public void onResponse(PayBean paybean) {
							// Stored before the errorcode is read, so even a refused send fixes
							// the address that next will require.
							iphone=xf_edt_phone.getText().toString().trim();
						// Only errorcode "1" shows a message; any other code passes without a
						// message.
						if(paybean.getErrorcode().equals("1")){
							new WarmPerfectPromptDialog(context).builder()
							.setMsg(paybean.getMsg())
							.setEnterButton(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
								}
							}
							).show();
						}
					}
				}, 
				new Response.ErrorListener() {
				    @Override
				    public void onErrorResponse(VolleyError arg0) {
				        // cancel stops further ticks, and calling onFinish directly restores the
				        // "重新获取" label and makes the button clickable at once.
				        time.cancel();
				        time.onFinish();
				        Toast.makeText(context, arg0.toString(), Toast.LENGTH_LONG).show();
				    }
				}, 
				map,mHeader);
			request.setRetryPolicy(new DefaultRetryPolicy(50 * 10000, 1,1.0f));
			requestQueue.add(request);

	}
	
	/**
	 * 验证码验证
	 */
	public void VerificationCode() {
		// Sends appId, the entry and the trimmed code to LOGIN_VERIFYCODE.
		Map<String, String> mHeader = new HashMap<String, String>();  
		mHeader.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();  
        map.put("appId", Constant.APPID); 
        map.put("username", xf_edt_phone.getText().toString().trim());
        map.put("verification", xf_edt_phone_code.getText().toString().trim());
		//创建请求队列
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
		//生成一个请求对象：
		FastJsonVolleyPost<PayBean> request =
				new FastJsonVolleyPost<PayBean>(
				Constant.LOGIN_VERIFYCODE,
				PayBean.class,
				new Response.Listener<PayBean>() {
					@Override
					public void onResponse(PayBean paybean) {
						// On errorcode "0", builds a SetPerfectPasswordDialog from isExist, the
						// entry, the code and type, and shows it; this dialog is not dismissed
						// here. The two type branches are identical, and any other type opens
						// nothing.
						if(paybean.getErrorcode().equals("0")){
							if (type.equals("1")) {
								//手机
								new SetPerfectPasswordDialog(context).
								builder(isExist).setPhone(xf_edt_phone.
										getText().toString().trim())
										.setVerification(xf_edt_phone_code.
												getText().toString().trim())
												.setType(type).show();
								
							}else if (type.equals("2")) {
								//邮箱
								new SetPerfectPasswordDialog(context).
								builder(isExist).setPhone(xf_edt_phone.
										getText().toString().trim())
										.setVerification(xf_edt_phone_code.
												getText().toString().trim())
												.setType(type).show();
							}
							
							
						}else{
							new WarmPerfectPromptDialog(context).builder()
							.setMsg(paybean.getMsg())
							.setEnterButton(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
								}
							}
							).show();
						}
					}
				}, 
				new Response.ErrorListener() {
				    // Failures show nothing, and the user can tap next again.
				    @Override
				    public void onErrorResponse(VolleyError arg0) {
				        
				    }
				}, 
				map,mHeader);
			request.setRetryPolicy(new DefaultRetryPolicy(50 * 10000, 1,1.0f));
			requestQueue.add(request);

	}

}
