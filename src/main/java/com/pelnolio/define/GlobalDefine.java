/*
 * Holds the mixed-SDK server endpoints and switches them to a backup host when the primary cannot
 * be reached. HttpCheck sends a GET to the primary host's /check path. Only a Volley error leads
 * on to HttpCheckBackup, which probes the backup host and rewrites TOKEN_LOGIN, LOGIN and PAY when
 * its body is exactly "1". Both probes are asynchronous, so code that reads the endpoints before
 * they finish sees the primary addresses.
 */
package com.pelnolio.define;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * 混合sdk服务器地址
 */
public class GlobalDefine {

    private static String proxymix = "http://mixsdk.game.example:8088/mixsdk";
    //备用域名
    private static String proxymix_backup = "http://mixsdk-backup.game.example:8088/mixsdk";

    /**
     * Built from proxymix at class load and possibly reassigned by HttpCheckBackup, so read these
     * fields at request time instead of caching them.
     */
    public static String TOKEN_LOGIN = proxymix + "/tokenLogin";
    public static String LOGIN = proxymix + "/login";
    public static String PAY = proxymix + "/pay";

    //检测主域名，失败则检测备用域名，检测成功则切换接口地址
    public static void HttpCheck(final Activity act) {
        RequestQueue xf_queues = Volley.newRequestQueue(act);
        // Each check makes its own queue; stopping it once the single request finishes ends that
        // queue's dispatcher threads.
        xf_queues.addRequestFinishedListener(finished -> xf_queues.stop());
        StringRequest xf_request = new StringRequest(Request.Method.GET, proxymix + "/check",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HttpCheckBackup(act);
                    }
                });
        xf_queues.add(xf_request);
    }

    private static void HttpCheckBackup(Activity act) {
        RequestQueue xf_queues = Volley.newRequestQueue(act);
        xf_queues.addRequestFinishedListener(finished -> xf_queues.stop());
        StringRequest xf_request = new StringRequest(Request.Method.GET, proxymix_backup + "/check",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (s.equals("1")) {
                            TOKEN_LOGIN = proxymix_backup + "/tokenLogin";
                            LOGIN = proxymix_backup + "/login";
                            PAY = proxymix_backup + "/pay";
                        }
                    }
                }, null);
        xf_queues.add(xf_request);
    }
}
