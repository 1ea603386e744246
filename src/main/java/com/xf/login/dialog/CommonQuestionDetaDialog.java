/*
 * Shows the question and answer of a single common-question entry fetched from LOGIN_FLIISSUEPLS.
 * builder() inflates the layout, wires both return controls to close the dialog and sizes the
 * panel. setQuestionId stores the id and posts the request at once, and the response writes the
 * first returned entry into the two text views. The response uses views found in builder(), so
 * builder() must run before setQuestionId. show() can be called before the response arrives, and
 * the texts then update in place.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.login.Constant;
import com.xf.login.bean.Info;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

/**
 *  功能说明： 常见问题详情
 */
public class CommonQuestionDetaDialog{

  /**
   * An instance field, unlike the static dialogs in the other classes, so each detail dialog is
   * closed only through its own reference.
   */
  private Dialog dialog;
  private Context context;
 	private Display display;
 	private TextView  xf_text_questions;//问题
	private TextView xf_text_adasd;//答案
	
	private LinearLayout  xf_ll_common_question_deta;
	private LinearLayout xf_ll_return;
	private Button xf_btn_return;
	private TextView xf_tv_title;
	
	private String mQuestionId;
	
	public CommonQuestionDetaDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public CommonQuestionDetaDialog builder() {
		View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_common_question_deta"), null);
		
		xf_ll_common_question_deta=(LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_common_question_deta"));
		xf_ll_return=(LinearLayout)view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_return"));
		xf_btn_return=(Button)view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_return"));
		xf_tv_title=(TextView)view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_title"));
		xf_text_questions=(TextView)view.findViewById(XFGetIDUtlis.getId(context,"xf_text_questions"));
		xf_text_adasd=(TextView)view.findViewById(XFGetIDUtlis.getId(context,"xf_text_adasd"));
			
		xf_tv_title.setText("常见问题");
		
		xf_ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap is ignored when isFastClick() reports a rapid repeat.
				if (!XfUtlisApplication.isFastClick()) {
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
		
		dialog = new Dialog(context,XFGetIDUtlis.getStyleId(context,"WarmPromptDialogStyle") );
		dialog.setContentView(view);
		dialog .setCanceledOnTouchOutside(false);

		// Same sizing as the other dialogs: landscape uses 60% by 75% of the screen, for example
		// 1920x1080 gives 1152x810, and portrait uses 90% by 40%.
		if (Constant.ORIENTATION) { // 横屏
			xf_ll_common_question_deta.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),(int) (display.getHeight() * 0.75)));
		} else { // 竖屏
			xf_ll_common_question_deta.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),(int) (display.getHeight() * 0.4)));
		}

		return this;
	}
	
	public void initdata() {
		Map<String, String> mHeader = new HashMap<String, String>();
		mHeader.put("appKey", Constant.APPKEY);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", Constant.APPID); // 应用ID
		// This is null if initdata() is called directly before setQuestionId.
		map.put("id",mQuestionId); // 常见问题列表id
				
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		// The queue is created for this one request and stopped once it finishes.
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
		FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_FLIISSUEPLS,LoginBean.class,
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean loginbean) {	
						// Only the first entry of the returned list is shown, so get(0) succeeds
						// only when the list is non-empty.
						Info biginfo = loginbean.getFamiliarIssueParticulars().get(0);
						xf_text_questions.setText(biginfo.getQuestions());
						xf_text_adasd.setText(biginfo.getAnswer());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				}, map, mHeader);
		// The initial timeout is 500000 ms (500 s) per attempt, with Volley's default retries and
		// backoff.
		request.setRetryPolicy(new DefaultRetryPolicy(500000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(request);
	}
	
	public  CommonQuestionDetaDialog setQuestionId(String mQuestionId) {
		this.mQuestionId=mQuestionId;
		// The request starts at once, so the views from builder() must already exist when the
		// response arrives.
		initdata();
		return this;
	}

	public void show() {
		dialog.show();
	}	
}
