/*
 * Runs one payment: initPaymentSdk resets the shared parameter object and asks the server for an
 * order id; that reply leads to an authentication status query, whose reply opens either the pay
 * page or an identity check dialog. Each failing step ends through OnXFPayFinish, which passes the
 * result code and the current order id to the callback stored by initPaymentSdk. The lazily
 * created singleton keeps one XFPayParams and one callback, so a new payment overwrites the values
 * of the last one. Both requests post appId, packageId and the stored openId, with appKey as a
 * header, to endpoints read from Constant.
 */
package com.xf.h5pay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.h5pay.bean.PayBean;
import com.xf.h5pay.bean.XFPayBean;
import com.xf.h5pay.dialog.H5PayDialog;
import com.xf.h5pay.dialog.PayAuthenticationDialog;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class XFPayDirector {

    private static XFPayDirector sXFPaymentDirector = null;
    private XFPayParams mXFPayParams;
    private IXFPayCallback mXPaymentCallback;

    private XFPayDirector() {

    }

    /**
     * Synchronized so that two first calls cannot each create an instance.
     */
    public static synchronized XFPayDirector getInstance() {
        if (sXFPaymentDirector == null) {
            sXFPaymentDirector = new XFPayDirector();

        }
        return sXFPaymentDirector;
    }

    public void initPaymentSdk(final Activity ac, XFPayBean mXFPayBean, IXFPayCallback callback) throws JSONException {
        // The same XFPayParams object is reused across payments; clearing the order id first makes
        // a failed order request report null, not the previous payment's id.
        if (mXFPayParams == null) {
            mXFPayParams =  new XFPayParams();
        }
        mXFPayParams.setOrderid(null);
        // GetOrderid only queues an asynchronous request. Its reply relies on the fields and
        // callback set below, which are in place by then when this method runs on the main thread,
        // where Volley delivers replies.
        GetOrderid(ac,mXFPayBean.getAmount());
        mXFPayParams.setAmount(mXFPayBean.getAmount());
        mXFPayParams.setExtern(mXFPayBean.getExtern());
        mXFPayParams.setGoods(mXFPayBean.getGoods());
        mXFPayParams.setAppName(mXFPayBean.getAppname());

        mXPaymentCallback = callback;
    }




    public XFPayParams getXFPayParams() {
        return mXFPayParams;
    }

    /**
     * PAY_FAILED and any other code fall through the switch with no toast. The callback gets the
     * order id as it is stored now, which is null if the order request failed.
     */
    public void OnXFPayFinish(Context context, int nXFPayResult) {
        switch (nXFPayResult) {
            case XFPaySdk.PAY_SUCCESS:
                Toast.makeText(context,"支付完成",Toast.LENGTH_LONG).show();
                break;
            case XFPaySdk.PAY_CANCEL:
                Toast.makeText(context,"支付失败",Toast.LENGTH_LONG).show();
                break;
        }
        if (null != mXPaymentCallback) {
            mXPaymentCallback.OnPayComplete(nXFPayResult, mXFPayParams.getOrderid());
        }
    }


    /**
     * On success it stores the order id and then checks authentication. On error, the payment
     * finishes as PAY_FAILED, with no order id.
     */
    public void GetOrderid(final Activity ac, String money) {

        // Sends appKey as a header with form fields; openId is read with "" as the default, and
        // deviceId comes from Constant.DEVICEID.
        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey",Constant.APPKEY);
        Map<String, String> map = new HashMap<>();
        map.put("appId",Constant.APPID);
        map.put("packageId",Constant.PACKAGEID);
        map.put("openId", (String) SPUtils.get(ac, "openId|xfyx",""));
        map.put("money",money);
        map.put("deviceId",Constant.DEVICEID(ac));


        RequestQueue requestQueue = Volley.newRequestQueue(ac);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // The URL is read from Constant at call time, so it uses whichever host the startup check
        // has left in place.
        final FastJsonVolleyPost<PayBean> request = new FastJsonVolleyPost<>(Constant.PAY_REQUESTORDERID,PayBean.class, new Response.Listener<PayBean>() {
            @Override
            public void onResponse(PayBean paybean) {
                mXFPayParams.setOrderid(paybean.getOrderid());
                GoPayAuthentication(ac);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OnXFPayFinish(ac, XFPaySdk.PAY_FAILED);
            }
        },map, mHeader);
        // With a 500000 ms timeout, one retry and multiplier 1.0, the retry waits 500000 + 500000
        // × 1.0 = 1000000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));//设置超时和重新连接次数，但是要注意的是，超时的次数需要累加
        requestQueue.add(request);

    }

    /**
     * GetOrderid calls this once an order id is stored; it sends appId, packageId and openId,
     * without money or deviceId, to the authentication status endpoint.
     */
    public void GoPayAuthentication(final Activity ac){

        Map<String, String> mHeader = new HashMap<>();
        mHeader.put("appKey",Constant.APPKEY);
        Map<String, String> map = new HashMap<>();
        map.put("appId",Constant.APPID);
        map.put("packageId",Constant.PACKAGEID);
        map.put("openId", (String) SPUtils.get(ac, "openId|xfyx",""));

        RequestQueue requestQueue = Volley.newRequestQueue(ac);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        final FastJsonVolleyPost<PayBean> request = new FastJsonVolleyPost<>(Constant.PAY_COMPULSORYSTATUS,PayBean.class, new Response.Listener<PayBean>() {
            @Override
            public void onResponse(PayBean paybean) {
                // Only errorcode "0" shows anything; any other finishes the payment as PAY_FAILED.
                // Exist "0" with status "0", or exist "1", opens the pay page. Exist "0"
                // with another status asks for authentication. Any other exist value shows nothing.
                if ("0".equals(paybean.getErrorcode())){
                    if ("0".equals(paybean.getExist())){
                        if ("0".equals(paybean.getStatus())){
                            new H5PayDialog(ac).builder().show();
                        }else {
                            new PayAuthenticationDialog(ac).builder().show();
                        }
                    }else if ("1".equals(paybean.getExist())){
                        new H5PayDialog(ac).builder().show();
                    }
                }else {
                    OnXFPayFinish(ac, XFPaySdk.PAY_FAILED);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error shows its text to the user before the payment is reported as
                // failed.
                Toast.makeText(ac, error.toString(), Toast.LENGTH_LONG).show();
                OnXFPayFinish(ac, XFPaySdk.PAY_FAILED);
            }
        },map, mHeader);
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));//设置超时和重新连接次数，但是要注意的是，超时的次数需要累加
        requestQueue.add(request);

    }



}
