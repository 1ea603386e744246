/*
 * Shows an account-completion dialog that offers to bind the account by phone; the email option is
 * hidden. builder(String) keeps the given flag and passes it unchanged to InputPerfectDialog, with
 * type "1" for phone or "2" for email. Each button first passes a shared one-second click guard.
 * builder() must run before show(), and the static Dialog means show() and the static dismiss()
 * act on the most recently built instance.
 */
package com.xf.h5pay.dialog;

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

import com.xf.h5pay.Constant;
import com.xf.login.utlis.XFGetIDUtlis;

public class PerfectAccountDialog {

	private Button xf_btn_return;
	private Button xf_btn_gophone;
	private Button xf_btn_goemail;
	private LinearLayout xf_ll_perfect_account;
	private LinearLayout xf_ll_return;
	private TextView xf_tv_title;

	/**
	 * Stored only to be forwarded to InputPerfectDialog.builder; this class never reads its value.
	 */
	private String isExist;

	/**
	 * A separate static timestamp from PayAuthenticationDialog's, shared by all instances of this
	 * class.
	 */
	private static long lastClickTime;

	/**
	 * True when under 1000 ms have passed since the last accepted click; rejected clicks leave the
	 * timestamp unchanged.
	 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	private Display display;
	/**
	 * Overwritten on every builder() call, so the handlers and dismiss() close whichever instance
	 * was built last.
	 */
	private static Dialog dialog;
	private Context context;

	public PerfectAccountDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public PerfectAccountDialog builder(String Exist) {
		isExist = Exist;
		View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_perfect_account"), null);
		xf_ll_perfect_account = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_perfect_account"));
		xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_return"));
		xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_return"));
		xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_title"));
		xf_btn_gophone = (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_gophone"));
		xf_btn_goemail = (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_goemail"));
		xf_btn_gophone.setText("通过手机号码绑定账号");
		xf_btn_goemail.setText("通过邮箱绑定账号");
		xf_tv_title.setText("完善账号");
		// GONE rather than INVISIBLE, so the email button takes no space in the layout.
		xf_btn_goemail.setVisibility(View.GONE);

		//点击返回
		xf_ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFastClick()) {
					dialog.dismiss();
				}
			}
		});
		//返回按钮
		xf_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFastClick()) {
					dialog.dismiss();
				}
			}
		});

		xf_btn_gophone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFastClick()) {
					// Opens the input dialog on top without dismissing this one, so returning from
					// it lands back here.
					new InputPerfectDialog(context).builder(isExist).setType("1").show();
				}
			}
		});
		xf_btn_goemail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFastClick()) {
					new InputPerfectDialog(context).builder(isExist).setType("2").show();
				}
			}
		});

		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,"WarmPromptDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		// Example: a 1920×1080 display gives 1152×810 in this branch and 1728×432 in the other.
		if (Constant.ORIENTATION) {
			xf_ll_perfect_account.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
		} else {
			xf_ll_perfect_account.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
		}
		return this;
	}

	public void show() {
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
