/*
 * Shows a small modal message dialog with a text, an enter button and a close icon. Callers must
 * call builder() before setMsg, setEnterButton and show(), because those use the views and Dialog
 * that builder creates. The enter button runs the caller's listener and then dismisses. The close
 * icon dismisses without running it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.utlis.XFGetIDUtlis;

public class WarmPromptDialog {
	private Context context;
	private Dialog dialog;
	private Display display;

	private LinearLayout xf_ll_dialog_warm_prompt;
	private TextView xf_tv_dialog_msg;
	private Button xf_btn_dialog_enter;
	private ImageView xf_iv_warm_delete;

	public WarmPromptDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Inflates the layout by resource name, creates the Dialog and wires the close icon; it must
	 * run before any other method.
	 */
	public WarmPromptDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				XFGetIDUtlis.getLayoutId(context, "xf_view_dialog_warm_prompt"),
				null);

		// 获取自定义Dialog布局中的控件
		xf_ll_dialog_warm_prompt = (LinearLayout) view
				.findViewById(XFGetIDUtlis.getId(context,
						"xf_ll_dialog_warm_prompt"));
		xf_tv_dialog_msg = (TextView) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_tv_dialog_msg"));
		xf_btn_dialog_enter = (Button) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_btn_dialog_enter"));
		xf_iv_warm_delete = (ImageView) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_iv_warm_delete"));

		// 定义Dialog布局和参数
		dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,
				"WarmPromptDialogStyle"));
		dialog.setContentView(view);

		// 设置点击dialog弹出框外部时，dialog不消失
		dialog.setCanceledOnTouchOutside(false);

		xf_iv_warm_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// 调整dialog背景大小
		if (Constant.ORIENTATION) {
			xf_ll_dialog_warm_prompt.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.45),(int) (display.getHeight() * 0.5)));
		} else {
			xf_ll_dialog_warm_prompt.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * 0.7),(int) (display.getHeight() * 0.3)));
		}

		return this;
	}

	public WarmPromptDialog setMsg(String msg) {
		xf_tv_dialog_msg.setText(msg);
		return this;
	}


	/**
	 * The caller's listener runs before dismiss, so it can still read this dialog's views.
	 */
	public WarmPromptDialog setEnterButton(final View.OnClickListener listener) {
		xf_btn_dialog_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
