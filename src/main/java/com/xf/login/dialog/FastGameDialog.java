/*
 * Shows the visitor-account prompt and, depending on the mode chosen by setType, either passes the
 * user to the regular login dialog with the visitor name filled in or logs in as a visitor through
 * two chained POST requests. Callers must call builder(), then setType, then setFastGame, then
 * show, because setFastGame and the click handler read the type and the widgets that builder
 * creates. The Dialog is held in a static field, so the static dismiss and every listener act on
 * the most recently built instance. Results reach the host through XFLoginSdk.handler: what=0 with
 * openId, token and nickname, or what=2 with an optional error text.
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
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUserDataUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

public class FastGameDialog {

	/**
	 * Static and shared by all instances: each builder() call replaces it, and dismiss() closes
	 * whichever dialog was built last.
	 */
	private static Dialog dialog;
	private Context context;
	private Button xf_btn_fast_game_perfect;
	private Button xf_btn_fast_game;
	private Button xf_btn_return;
	private LinearLayout xf_ll_fast_game, xf_ll_return;
	private TextView xf_tv_title, xf_txt_fast_game;
	private Display display;
	/**
	 * "1" or "2" selects the prompt text and what the fast-game button does; any other value
	 * leaves the text unset and makes that button do nothing.
	 */
	private String type;
	/**
	 * Set by setFastGame and read only in mode "1", where it prefills LoginDialog.
	 */
	private String username;

	public FastGameDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Kept only so builder can size the panel as a fraction of the screen.
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Inflates the layout and finds each view by resource name through XFGetIDUtlis, then wires
	 * the listeners and creates the Dialog. It must run before any setter or show, since those
	 * dereference the fields set here.
	 */
	public FastGameDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				XFGetIDUtlis.getLayoutId(context, "xf_view_fast_game"), null);
		xf_ll_fast_game = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_ll_fast_game"));
		xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_ll_return"));
		xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_btn_return"));
		xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_tv_title"));
		xf_txt_fast_game = (TextView) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_txt_fast_game"));

		xf_btn_fast_game_perfect = (Button) view.findViewById(XFGetIDUtlis
				.getId(context, "xf_btn_fast_game_perfect"));
		xf_btn_fast_game = (Button) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_btn_fast_game"));

		xf_ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap is ignored when isFastClick reports true, so a quick second tap does not
				// open a second LoginHomeDialog.
				if (!XfUtlisApplication.isFastClick()) {
					new LoginHomeDialog(context).builder().show();
					dialog.dismiss();
				}
			}
		});
		xf_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					new LoginHomeDialog(context).builder().show();
					dialog.dismiss();
				}
			}
		});
		xf_btn_fast_game_perfect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					// Opens the account-completion chooser in one-button mode (type "1", isfloat
					// 0) on top of this dialog, which stays open underneath.
					new FindAccountDialog(context).builder(0)
							.setTitle("完善账号").setType("1").show();
				}
			}
		});
		xf_btn_fast_game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					// Mode "1" closes both the login home and this dialog, then opens LoginDialog
					// with the visitor name filled in.
					if (type.equals("1")) {
						LoginHomeDialog.dismiss();
						dialog.dismiss();
						new LoginDialog(context).builder().setUserName(username)
								.setType("0").setTypeLogin("0").show();
					}else if(type.equals("2")){
						// In mode "2" this dialog stays open; IdentityValidation dismisses it once
						// the server answers.
						KGame();
					}
				}
			}
		});
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,
				"WarmPromptDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// For example, a 1920x1080 display gives a 1152x810 panel in this branch, and a 1080x1920
		// display gives a 972x768 panel in the other branch.
		if (Constant.ORIENTATION) {
			xf_ll_fast_game.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.6),
					(int) (display.getHeight() * 0.75)));
		} else {
			xf_ll_fast_game.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.9),
					(int) (display.getHeight() * 0.4)));
		}

		// Swallow the back key so the dialog cannot be dismissed with it
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the first back event is consumed; events with a nonzero repeat count from a
				// held key return false and get default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});
		return this;
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public FastGameDialog setTitle(String str) {
		xf_tv_title.setText(str);
		return this;
	}

	public FastGameDialog setType(String str) {
		type = str;
		return this;
	}

	/**
	 * Must follow setType, which it reads. Mode "2" hides both return controls, so the user cannot
	 * go back to the login home from this screen.
	 */
	public FastGameDialog setFastGame(String username) {
		this.username = username;
		if (type.equals("1")) {
			xf_txt_fast_game.setText("已为您创建了游客账号：" + username);
		}else if(type.equals("2")){
			xf_txt_fast_game.setText("登录账号为游客账号：" + username);
			xf_ll_return.setVisibility(View.GONE);
			xf_btn_return.setVisibility(View.GONE);
		}
		return this;
	}

	public void show() {
		dialog.show();
	}
	/**
	 * 游客账号登录
	 */
	public void KGame() {
		// appKey is sent as a header; the remaining values go in the POST body that
		// FastJsonVolleyPost builds from map.
		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", Constant.APPID);
		map.put("packageId", Constant.PACKAGEID);
		map.put("deviceId", Constant.DEVICEID(context));
		map.put("deviceUin", XfUserDataUtlis.getDeviceUin(context));
		// Each call makes its own queue, and the finish listener stops it after the single request
		// completes so its dispatcher threads do not keep running.
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
		FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
				Constant.LOGIN_VISITLOGIN, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean loginbean) {
						// Errorcode "0" means the visitor login succeeded; any other code is
						// reported as what=2 with the server's message.
						if (loginbean.getErrorcode().equals("0")) {
							// Caches the visitor credentials under "|kgame" keys, while the
							// "|user" bundle keys below carry the same values to the host.
							SPUtils.put(context, "md5|kgame",
									XfUserDataUtlis.getDeviceUin(context));
							SPUtils.put(context, "nickname|kgame",
									loginbean.getNickname());
							SPUtils.put(context, "openid|kgame",
									loginbean.getOpenId());
							SPUtils.put(context, "token|kgame",
									loginbean.getToken());
							// This message is not sent here; IdentityValidation fills it in and
							// sends it, or hands the bundle to AuthenticationDialog instead.
							Message msg = XFLoginSdk.handler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("openId|user", loginbean.getOpenId());
							b.putString("token|user", loginbean.getToken());
							b.putString("nickname|user",
									loginbean.getNickname());
							IdentityValidation(b,msg);
						} else {
							Message msg = XFLoginSdk.handler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("msg|user", loginbean.getMsg());
							msg.setData(b);
							msg.what = 2;
							XFLoginSdk.handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or parse failure sends what=2 with an empty bundle, so the
						// host receives no msg|user text.
						Message msg = XFLoginSdk.handler.obtainMessage();
						Bundle b = new Bundle();
						msg.setData(b);
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, map, mHeader);
		// Volley waits 500,000 ms for the first attempt and retries once; with multiplier 1.0 the
		// retry timeout grows to 1,000,000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
		requestQueue.add(request);
	}
	/**
	 * Reuses msg from KGame so the handler gets exactly one message: what=0 on the paths that
	 * succeed, what=2 when the check fails, as KGame reports its own failures.
	 */
	public void IdentityValidation(final Bundle b,final Message msg) {
		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", Constant.APPID);
		map.put("packageId", Constant.PACKAGEID);
		// The only body field besides the app identifiers is the openId returned by the visitor
		// login.
		map.put("openId", b.getString("openId|user"));
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
		FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
				Constant.LOGIN_COMPULSORYSTATUS, LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean loginbean) {
						if ("0".equals(loginbean.getErrorcode())) {
							// Exist "0" with status "0" succeeds at once. Exist "0" with any other
							// status requires identity verification, and exist "1" succeeds
							// whatever the status.
							if ("0".equals(loginbean.getExist())) {
								if ("0".equals(loginbean.getStatus())) {
									msg.setData(b);
									msg.what = 0;
									XFLoginSdk.handler.sendMessage(msg);
									dialog.dismiss();
								} else {
									// No message is sent on this path; the credentials bundle
									// moves to AuthenticationDialog, and the handler hears nothing
									// from this method.
									dialog.dismiss();
									new AuthenticationDialog(
											context).builder(0).setBundle(b)
											.setUserName(b.getString("nickname|user")).show();
								}
							} else if ("1".equals(loginbean.getExist())) {
								msg.setData(b);
								msg.what = 0;
								XFLoginSdk.handler.sendMessage(msg);
								dialog.dismiss();
							}
						} else {
							// A fresh bundle is used so the failure message carries only msg|user
							// and not the openId or token.
							Bundle fail = new Bundle();
							fail.putString("msg|user", loginbean.getMsg());
							msg.setData(fail);
							msg.what = 2;
							XFLoginSdk.handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						msg.setData(new Bundle());
						msg.what = 2;
						XFLoginSdk.handler.sendMessage(msg);
					}
				}, map, mHeader);
		request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
		requestQueue.add(request);
	}
}
