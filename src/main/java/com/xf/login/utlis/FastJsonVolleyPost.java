/*
 * A Volley POST request that sends a form-parameter map with custom headers and parses the
 * response body into an instance of the given class with fastjson. The constructor adds the SDK
 * version to the parameters. When sending, Volley calls getParams and getHeaders. It then calls
 * parseNetworkResponse off the main thread and deliverResponse to pass the parsed object to the
 * listener.
 */
package com.xf.login.utlis;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.xf.login.Constant;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class FastJsonVolleyPost<T> extends Request<T> {

    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;
    private final Map<String, String> mMap, mHeader;

    public FastJsonVolleyPost(String url, Class<T> cls, Response.Listener<T> listener, Response.ErrorListener errorListener,
                              Map<String, String> map, Map<String, String> header) {
        super(Method.POST, url, errorListener);
        this.mClazz = cls;
        this.mListener = listener;
        // Writes "version" into the caller's own map, so the map must be non-null and mutable, and
        // any existing "version" entry is overwritten.
        map.put("version", Constant.SDK_VERSION);
        this.mMap = map;
        this.mHeader = header;
        Log.d("xjbo_json", url);
        Log.i("wnj", url);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    /**
     * 重写设置参数,自定义Header头
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeader;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset named in the response headers, or with Volley's
            // default when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Log.i("wnj", jsonString);
            // A body of exactly "0" becomes {"errorcode":"0"}, so it still parses into mClazz.
            jsonString = "0".equals(jsonString) ? "{ \"errorcode\":\"0\"  }" : jsonString;
            jsonString.replaceAll("'", "\"");
            Log.d("xjbo_json", jsonString);
            // The cache entry is derived from the response headers.
            return Response.success(JSON.parseObject(jsonString, mClazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

}
