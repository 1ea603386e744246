/*
 * Reports one user operation to the server as a POST. The app key goes in a header; the app id,
 * stored openId, opcode, description, Constant.UID and package id go in the body. Each call builds
 * its own Volley queue, which is stopped once its single request finishes. A parsed LoginBean
 * reply is only logged, and errors are dropped.
 */
package com.xf.login.utlis;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.login.Constant;
import com.xf.login.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报用户操作 请求http
 */

public class XfOperationNetwork {

    public static void XfOperationPost(final Context context, String desc, String opcode) {

        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey", Constant.APPKEY);

        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        map.put("openId", ""+ SPUtils.get(context, "openId|xfyx",""));
        map.put("opcode", opcode);
        map.put("desc", desc);
        map.put("uid", Constant.UID);
        map.put("packageId", Constant.PACKAGEID);


        // A fresh queue per call. The finished listener stops it once this request completes,
        // whether it succeeded or failed.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        FastJsonVolleyPost<LoginBean> request = new FastJsonVolleyPost<>(
                Constant.LOGIN_XFQOPERATION, LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean loginbean) {
                Log.i("xjb",loginbean.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, map,mHeader);
        // DefaultRetryPolicy here means a 500000 ms (500 s) timeout and one retry. The backoff
        // multiplier of 1.0 adds 1.0 × 500 s, so the retry gets 1000 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1.0f));
        requestQueue.add(request);
    }
}
