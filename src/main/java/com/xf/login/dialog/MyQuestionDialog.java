/*
 * Shows a modal list of the current user's submitted questions, fetched from the server. builder()
 * inflates the layout, starts the request through initdata(), binds a GmAdapter to the shared
 * mList, wires both return controls and creates and sizes the Dialog. show() displays it and must
 * follow builder(), because dialog is only assigned there. Loading is asynchronous: the list
 * starts empty, and the Volley response listener refills mList and notifies the adapter. Tapping a
 * row opens a MyQuestionDetaDialog for that row's id.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.login.Constant;
import com.xf.login.adapter.GmAdapter;
import com.xf.login.bean.Info;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.ToastUtlis;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyQuestionDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout xf_ll_cotact_gm, xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private ListView xf_lv_my_question;
    /**
     * Backing list shared by the adapter and the response listener; it must stay the same instance
     * so that notifyDataSetChanged() shows the new rows.
     */
    private List<Info> mList;
    private com.xf.login.adapter.GmAdapter adapter;

    /**
     * Keeps the default display so builder() can size the dialog as a fraction of the screen's
     * width and height.
     */
    public MyQuestionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public MyQuestionDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_my_question"), null);
        xf_ll_cotact_gm = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_cotact_gm"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_lv_my_question = (ListView) view.findViewById(XFGetIDUtlis.getId(context, "xf_lv_my_question"));

        xf_tv_title.setText("我的问题");

        // The list exists before initdata() starts the request, so the response listener always
        // has a list to fill, and the adapter created next wraps this same instance.
        mList = new ArrayList<>();
        initdata();
        adapter = new GmAdapter(context, mList);
        xf_lv_my_question.setAdapter(adapter);
        xf_lv_my_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!XfUtlisApplication.isFastClick()) {
                    // position indexes mList, which is the list the adapter shows, so the detail
                    // dialog gets the id of the tapped row; taps for which isFastClick() returns
                    // true are ignored.
                    MyQuestionDetaDialog myQuestionDetadialog = new MyQuestionDetaDialog(context).builder().setQuestionId(mList.get(position).getId());
                    myQuestionDetadialog.show();
                }
            }
        });

        xf_ll_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!XfUtlisApplication.isFastClick()) {
                    // The dialog field is assigned further down in builder(), but clicks can only
                    // arrive after show(), and by then it is set.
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
        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);// 点击旁边的时候不消失
        // 调整dialog背景大小
        if (Constant.ORIENTATION) {
            // With the flag true the panel is 60% by 75% of the display, e.g. 648 × 1440 on 1080 ×
            // 1920; otherwise it is 90% by 40%, e.g. 972 × 768.
            xf_ll_cotact_gm.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                    .getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_cotact_gm
                    .setLayoutParams(new FrameLayout.LayoutParams(
                            (int) (display.getWidth() * 0.9),
                            (int) (display.getHeight() * 0.4)));
        }

        return this;
    }

    public void initdata() {
        Map<String, String> mHeader = new HashMap<>();
        // The app key travels as a request header, while appId and the stored openId are sent as
        // posted parameters.
        mHeader.put("appKey", Constant.APPKEY);
        final Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        map.put("openId", (String) SPUtils.get(context, "openId|xfyx", ""));
        RequestQueue mQueue = Volley.newRequestQueue(context);
        // Each call builds its own queue, and this listener stops it once any request finishes,
        // success or failure, so the queue's dispatcher threads do not outlive the single request.
        mQueue.addRequestFinishedListener(finished -> mQueue.stop());
        FastJsonVolleyPost<LoginBean> fastJsonRequest = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_ISSUE,
                LoginBean.class,
                new Response.Listener<LoginBean>() {

                    @Override
                    public void onResponse(LoginBean loginbean) {
                        // Clears before adding, so calling initdata() again replaces the rows
                        // instead of duplicating them.
                        mList.clear();
                        mList.addAll(loginbean.getIssueList());
                        adapter.notifyDataSetChanged();
                    }

                },

                new Response.ErrorListener() {

                    // On failure the list stays empty and a toast says it could not be loaded.
                    @Override
                    public void onErrorResponse(
                            VolleyError error) {
                        ToastUtlis.showShort(context, "问题列表获取失败");
                    }

                }, map, mHeader);
        // Volley's DefaultRetryPolicy with a 500000 ms initial timeout, one retry and a backoff
        // multiplier of 1.0, so the retry waits 500000 + 500000 × 1.0 = 1000000 ms.
        fastJsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                500000, 1, 1.0f));
        mQueue.add(fastJsonRequest);
    }

    /**
     * Requires builder() to have run first; dialog is null until then.
     */
    public void show() {
        dialog.show();
    }
}
