/*
 * Shows a frequently-asked-questions dialog whose list is filled from the server, one question
 * category at a time. builder() inflates the layout, wires the listeners and creates the Dialog,
 * so it must run before show(). Each category tap goes through btnClick, which highlights one of
 * the four buttons, records the choice in mType and calls initdata to post a request. The response
 * replaces the contents of mList, which the adapter shares, so the ListView redraws. Tapping a row
 * opens the detail dialog for that question's id.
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
import com.xf.login.adapter.QuestionsAdapter;
import com.xf.login.bean.Info;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonQuestionDialog {
    /**
     * 上下文
     */
    private Context context;
    /**
     * dialog
     */
    private Dialog dialog;
    /**
     * 标题
     */
    private TextView xf_tv_title;
    /**
     * 返回至上一级菜单
     */
    private Button xf_btn_return;
    /**
     * 返回至上一级菜单
     */
    private LinearLayout xf_ll_return;
    /**
     *xf_ll_common_question
     */
    private LinearLayout xf_ll_common_question;
    /**
     *我的问题
     */
    private ListView xf_lv_my_question;
    /**
     *游戏问题
     */
    private Button xf_btn_type1;
    /**
     *充值问题
     */
    private Button xf_btn_type2;
    /**
     *账号问题
     */
    private Button xf_btn_type3;
    /**
     *其他问题
     */
    private Button xf_btn_type4;
    /**
     *mList 常见问题实体类列表
     */
    private List<Info> mList;
    /**
     *adapter 常见问题ListView适配器
     */
    private QuestionsAdapter adapter;
    private Display display;
    /**
     *当前选中的问题类型
     */
    private String mType;

    /**
     * The display is kept so that builder can size the panel as a fraction of the screen.
     */
    public CommonQuestionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Call this before show(), because the Dialog itself is only created here, near the end, and
     * every dismiss listener refers to it.
     */
    @SuppressWarnings("deprecation")
    public CommonQuestionDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,"xf_view_common_question"), null);
        xf_ll_common_question= (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_common_question"));
        xf_ll_return= (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context,"xf_ll_return"));
        xf_btn_return= (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_return"));
        xf_tv_title= (TextView) view.findViewById(XFGetIDUtlis.getId(context,"xf_tv_title"));
        xf_lv_my_question= (ListView) view.findViewById(XFGetIDUtlis.getId(context,"xf_lv_my_question"));
        xf_btn_type1= (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_type1"));
        xf_btn_type2= (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_type2"));
        xf_btn_type3= (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_type3"));
        xf_btn_type4= (Button) view.findViewById(XFGetIDUtlis.getId(context,"xf_btn_type4"));
        xf_tv_title.setText("常见问题");
        mList = new ArrayList<Info>();
        // Selecting category "1" here starts the first request before the adapter exists on the
        // next line. Volley hands responses to the main thread, so the response is handled only
        // after builder returns, and by then adapter is set.
        btnClick("1");
        adapter=new QuestionsAdapter(context,mList);
        xf_lv_my_question.setAdapter(adapter);
        xf_lv_my_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //带参数跳转
                if(!XfUtlisApplication.isFastClick()){
                    // Position i indexes mList, the same list the adapter shows, so the tapped
                    // row's Info supplies the question id for the detail dialog.
                    CommonQuestionDetaDialog commonQuestionDetaDialog=new CommonQuestionDetaDialog(context);
                    commonQuestionDetaDialog.builder().setQuestionId(mList.get(i).getId()).show();
                }
            }
        });
        //返回至上一级菜单
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!XfUtlisApplication.isFastClick()){
                    // The dialog field is assigned further down in builder, but a click can only
                    // arrive after show(), so it is never null here.
                    dialog.dismiss();
                }
            }
        });
        //返回至上一级菜单
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!XfUtlisApplication.isFastClick()){
                    dialog.dismiss();
                }
            }
        });
        //游戏问题
        xf_btn_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!XfUtlisApplication.isFastClick()){
                    btnClick("1");
                }
            }
        });
        //充值问题
        xf_btn_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!XfUtlisApplication.isFastClick()){
                    btnClick("2");
                }
            }
        });
        //账号问题
        xf_btn_type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!XfUtlisApplication.isFastClick()){
                    btnClick("3");
                }
            }
        });
        //其他
        xf_btn_type4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!XfUtlisApplication.isFastClick()){
                    btnClick("4");
                }
            }
        });
        // The style id is looked up by name at runtime. Touching outside the dialog does not close
        // it; only the two return controls do.
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,"WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // On a 1920x1080 display, the true branch gives a 1152x810 panel (60% by 75%). The false
        // branch on a 1080x1920 display gives 972x768 (90% by 40%).
        if(Constant.ORIENTATION){
            xf_ll_common_question.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.60), (int) (display.getHeight() * 0.75)));
        }else {
            xf_ll_common_question.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.90), (int) (display.getHeight() * 0.40)));
        }
        return this;
    }
    /**
     *初始化数据
     */
    public void initdata(final String type){
        // appKey travels as a header, while appId and the category type go in the POST body that
        // FastJsonVolleyPost sends to Constant.LOGIN_FLIISSUE.
        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<String, String>();
        // 请求体里的参数方式
        map.put("appId", Constant.APPID);
        map.put("type", type);
        // 构建一个请求
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Each call builds its own queue and stops it once its single request finishes. Switching
        // category therefore starts a separate queue rather than cancelling the earlier request.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_FLIISSUE, LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean loginbean) {
                // Each response replaces the whole list rather than appending, so switching
                // category shows only that category's questions. A response for a category that
                // is no longer selected is dropped.
                if (!type.equals(mType)) return;
                mList.clear();
                mList.addAll(loginbean.getFamiliarIssue());
                adapter.notifyDataSetChanged();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }, map, mHeader);
        // Volley's DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a backoff
        // multiplier. Here that is 500,000 ms (500 s), one retry, and no growth of the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(50 * 10000, 1, 1.0f));
        // 加入队列
        requestQueue.add(request);
    }
    /**
     *按钮切换背景
     * @param  type 1 代表游戏问题 2 代表充值问题 3 代表账号问题 4代表其他
     */
    public void btnClick(String type){
        // Exactly one button gets the red shape and the other three the ash shape. For example,
        // "2" turns button 2 red and buttons 1, 3 and 4 ash. A value other than "1" to "4" leaves
        // the backgrounds unchanged but still sets mType and sends a request.
        if(type.equals("1")){
            xf_btn_type1.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_red")));
            xf_btn_type2.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_ash")));
            xf_btn_type3.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_ash")));
            xf_btn_type4.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_ash")));
        }else  if(type.equals("2")){
            xf_btn_type1.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_ash")));
            xf_btn_type2.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_red")));
            xf_btn_type3.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_ash")));
            xf_btn_type4.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_ash")));
        }else  if(type.equals("3")){
            xf_btn_type1.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_ash")));
            xf_btn_type2.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_ash")));
            xf_btn_type3.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_red")));
            xf_btn_type4.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_ash")));
        }else  if(type.equals("4")){
            xf_btn_type1.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_ash")));
            xf_btn_type2.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_ash")));
            xf_btn_type3.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_ash")));
            xf_btn_type4.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context,"xf_shape_btn_red")));
        }
        // mType is set before the request goes out so that the type check in onResponse compares
        // against this newest selection.
        mType=type;
        //请求网络数据
        initdata(type);
    }

    /**
     * This throws a NullPointerException if builder has not been called, since dialog is still
     * null.
     */
    public void show() {
        dialog.show();
    }




}
