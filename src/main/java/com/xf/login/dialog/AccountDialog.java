/*
 * Builds the account-center dialog, lets the user bind an account, open real-name verification or
 * switch account, and sizes its panel to the screen orientation. The constructor stores the
 * context and the default display, and builder() inflates the layout, wires the click handlers and
 * creates the dialog. builder() must run before show(String) or dismiss() can show or close
 * anything. The Context and Dialog are static, so a newer instance replaces what the handlers and
 * the static dismiss() act on. Switching account clears the stored login flag, tears down the
 * floating UI and sends message 4 to XFLoginSdk.handler.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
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
import com.xf.login.XFLoginSdk;
import com.xf.login.service.FloatPresentImpl;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

/**
 *  功能说明：账号信息/中心
 */
public class AccountDialog {
    
   /**
    * Static, so every instance shares the context passed to the most recent constructor, and the
    * click handlers read it only when they fire.
    */
   private static   Context context;
   /**
    * Static so that dismiss() and other dialogs can close it without an instance; each builder()
    * call replaces it.
    */
   private static Dialog dialog;
	private Display display;

	private LinearLayout xf_ll_gm;
	private LinearLayout xf_ll_return;
	private Button xf_btn_return;
	private TextView xf_tv_title;
	/**
	 * Assigned by show(String) just after the dialog is displayed; being static, it keeps the last
	 * value across instances.
	 */
	public static  String MopenAccount;
	
	private TextView xf_tv_is_name_approve;//实名状态
	private TextView xf_tv_is_account_binding; //绑定手机号
	private ImageView xf_iv_account_binding;  //绑定手机的状态图标
	private ImageView xf_iv_name_approve;   //实名的状态图标
	
	private LinearLayout xf_ll_account_binding;//账号绑定
	private LinearLayout xf_ll_name_approve;  //实名认证
	private LinearLayout xf_ll_change_password;  //修改密码
	private LinearLayout xf_ll_switch_account;  //切换账号
	
			
	public AccountDialog(Context context) {
		AccountDialog.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Kept only so that builder() can size the panel as a fraction of the screen.
		display = windowManager.getDefaultDisplay();
	}

    @SuppressWarnings("static-access")
	public AccountDialog builder() {
		// The layout and every view ID are resolved from their resource names through XFGetIDUtlis
		// instead of compiled R constants.
		final View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_account"), null);
		xf_ll_gm=(LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_gm"));
		xf_ll_return=(LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_return"));
		xf_btn_return=(Button)view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_return"));
		xf_tv_title=(TextView)view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_title"));
		
		
	    xf_tv_is_name_approve=(TextView)view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_is_name_approve"));
	    xf_tv_is_account_binding=(TextView)view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_is_account_binding"));   
	    
	    xf_ll_account_binding=(LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_account_binding"));   
	    xf_ll_name_approve=(LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_name_approve")); 
	    xf_ll_change_password=(LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_change_password"));
	    xf_ll_switch_account=(LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_switch_account"));
	    
	    xf_iv_account_binding=(ImageView)view.findViewById(XFGetIDUtlis.getId(context,"xf_iv_account_binding"));
	    xf_iv_name_approve=(ImageView)view.findViewById(XFGetIDUtlis.getId(context,"xf_iv_name_approve"));
	    
	    xf_tv_title.setText("账户中心");
	    	    
	    xf_ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 取消
				// A tap is ignored when isFastClick() reports a rapid repeat, so a double tap
				// cannot fire the handler twice.
				if (!XfUtlisApplication.isFastClick()) {
				   dialog.dismiss();
				  }
			}
		});
	    xf_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 取消
				if (!XfUtlisApplication.isFastClick()) {
                 dialog.dismiss();	
				}
			}
		});
	    
	    	    
	    xf_ll_account_binding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 绑定账号 
			if (!XfUtlisApplication.isFastClick()) {
				new FindAccountDialog(context)
					.builder(1)
					.setTitle("绑定账号")
					.setType("1")
					.show();
				}
			}
		});
	    
        xf_ll_name_approve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 实名认证
				if (!XfUtlisApplication.isFastClick()) {
				Bundle mbundle = new Bundle();// 将数据传递到实名认证弹框
				// Values stored under the "|xfyx" keys are copied into the bundle under the
				// "|user" keys that AuthenticationDialog reads; the "" + prefix turns whatever
				// SPUtils returns into a String. setBundle must come before show() because it
				// starts the status query at once.
				mbundle.putString("openId|user", "" + SPUtils.get(context, "openId|xfyx", ""));
				mbundle.putString("token|user", "" + SPUtils.get(context, "token|xfyx", ""));
				mbundle.putString("nickname|user", "" + SPUtils.get(context, "nickname|xfyx", ""));
				new AuthenticationDialog(context)
						 .builder(1)
						 .setBundle(mbundle)
						 .setUserName(""+ SPUtils.get(context, "nickname|xfyx", ""))
						 .show();
			}
	    }
	});
        
        xf_ll_switch_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 切换账号
				if (!XfUtlisApplication.isFastClick()) {
					// The steps run in this order: close this dialog, mark the user as logged out,
					// destroy the float, close FloatDialog, then post what = 4 with an empty
					// bundle to the SDK handler.
					dialog.dismiss();//退出弹框
					SPUtils.put(context, "login|xfyx", false);// 标识是未登录
					FloatPresentImpl.getInstance().destoryFloat();
					FloatDialog.dismiss();// 关闭打开本弹框的用户中心
					// 发送信息给游戏端切换账号
					Message msg = XFLoginSdk.handler.obtainMessage();
					Bundle mbundle = new Bundle();
					msg.setData(mbundle);
					msg.what = 4; // 切换账号
					XFLoginSdk.handler.sendMessage(msg);
		           }
			}
	    });
			
		
		// The dialog is created only after the listeners are set; they read the static field at
		// click time, so they close whichever dialog is current.
		dialog = new Dialog(context,XFGetIDUtlis.getStyleId(context,"WarmPromptDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// In landscape the panel is 60% by 75% of the screen, for example 1920x1080 gives
		// 1152x810. In portrait it is 90% by 40%, for example 1080x1920 gives 972x768.
		if (Constant.ORIENTATION) { // 横屏
			xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() *0.6),(int) (display.getHeight() * 0.75)));
		} else { // 竖屏
			xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() *0.9),(int) (display.getHeight() * 0.4)));
		}

		return this;
	}

	public void show(String openAccount) {
		dialog.show();
		MopenAccount=openAccount;
	}
	
	public static void dismiss(){
		// The null check lets dismiss() be called safely before any builder() has created a
		// dialog.
		if (dialog != null) {
		    dialog.dismiss();
		}
	}
}
