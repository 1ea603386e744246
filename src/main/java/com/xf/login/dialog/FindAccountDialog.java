/*
 * Offers a choice between phone and email for either completing or binding an account (type "1")
 * or recovering a password (type "2"), and opens an InputDialog whose type code tells it which
 * flow to run. Call builder(isfloat) first and then setType before show, since setType relabels
 * buttons created by builder and the click handlers read type. Like FastGameDialog, it keeps the
 * Dialog in a static field shared by every instance.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

public class FindAccountDialog {

	/**
	 * Replaced by each builder() call; the static dismiss() and all listeners act on the latest
	 * one.
	 */
	private static Dialog dialog;
	private Context context;
	private LinearLayout xf_ll_find_account, xf_ll_return;
	private Button xf_btn_gophone, xf_btn_goemail, xf_btn_return;
	private TextView xf_tv_title;
	private Display display;
	/**
	 * "1" for account completion or binding, "2" for password recovery; other values make both
	 * buttons do nothing.
	 */
	private String type;

	public FindAccountDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * isfloat only picks the title in mode "1" (0 gives the completion title, 1 the binding title)
	 * and is passed on to InputDialog; any other value makes mode-"1" taps do nothing.
	 */
	public FindAccountDialog builder(final int isfloat) {
		View view = LayoutInflater.from(context).inflate(
				XFGetIDUtlis.getLayoutId(context, "xf_view_find_account"), null);
		xf_ll_find_account = (LinearLayout) view.findViewById(XFGetIDUtlis
				.getId(context, "xf_ll_find_account"));
		xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_ll_return"));
		xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_btn_return"));
		xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_tv_title"));
		xf_btn_gophone = (Button) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_btn_gophone"));
		xf_btn_goemail = (Button) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_btn_goemail"));
		xf_ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					// Closes only this dialog, so whatever dialog was opened beneath it shows
					// again.
					dialog.dismiss();
				}
			}
		});
		xf_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					dialog.dismiss();
				}
			}
		});
		xf_btn_gophone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					// Phone maps to InputDialog type "1" in completion mode and "5" in recovery
					// mode.
					if (type.equals("1")) {
						if (isfloat == 0) {
							new InputDialog(context).builder(isfloat).setTitle("完善账号")
									.setButtonText("获取验证码").setType("1").show();
						} else if (isfloat == 1) {
							new InputDialog(context).builder(isfloat).setTitle("绑定账号")
									.setButtonText("获取验证码").setType("1").show();
						}
					}else if(type.equals("2")){
						new InputDialog(context).builder(isfloat).setTitle("找回密码")
								.setButtonText("获取验证码").setType("5").show();
					}
				}
			}
		});
		xf_btn_goemail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!XfUtlisApplication.isFastClick()) {
					// Email maps to InputDialog type "2" in completion mode and "6" in recovery
					// mode, although setType hides this button in completion mode.
					if (type.equals("1")) {
						if (isfloat == 0) {
							new InputDialog(context).builder(isfloat).setTitle("完善账号")
									.setButtonText("获取验证码").setType("2").show();
						} else if (isfloat == 1) {
							new InputDialog(context).builder(isfloat).setTitle("绑定账号")
									.setButtonText("获取验证码").setType("2").show();
						}
					}else if(type.equals("2")){
						new InputDialog(context).builder(isfloat).setTitle("找回密码")
								.setButtonText("获取验证码").setType("6").show();
					}
				}
			}
		});
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,
				"WarmPromptDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// Same sizing as FastGameDialog: 60% x 75% of the display in one orientation setting, 90%
		// x 40% in the other.
		if (Constant.ORIENTATION) {
			xf_ll_find_account.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.6),
					(int) (display.getHeight() * 0.75)));
		} else {
			xf_ll_find_account.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.9),
					(int) (display.getHeight() * 0.4)));
		}
		return this;
	}

	public FindAccountDialog setTitle(String str) {
		xf_tv_title.setText(str);
		return this;
	}

	/**
	 * Relabels the buttons, so builder must already have run. Mode "1" hides the email button,
	 * leaving only the phone path; other values set type but keep the default labels.
	 */
	public FindAccountDialog setType(String str) {
		type = str;
		if (str.equals("1")) {
			xf_btn_gophone.setText("通过手机号码绑定账号");
			xf_btn_goemail.setText("通过邮箱绑定账号");
			xf_btn_goemail.setVisibility(View.GONE);
		}else if(str.equals("2")){
			xf_btn_gophone.setText("通过手机号码找回登录密码");
			xf_btn_goemail.setText("通过邮箱找回登录密码");
		}
		return this;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Null check covers calls made before any instance has been built.
	 */
	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
