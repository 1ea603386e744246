/*
 * Posts a UTF-8 body with an appKey header to a given URL. sendPost and sendJsonPost differ only
 * in the Content-Type they pass to the shared post routine.
 */
package com.xf.antiaddiction.utlis.http;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Each request runs on a new thread, and the callback is called on that thread with the reply,
 * or with "" when the request fails.
 */
public class HttpReq {

    //http post方式请求，表单参数
    public static void sendPost(String url, String appKey, String param, RespCallBack callBack) {
        post(url, appKey, param, "application/x-www-form-urlencoded", callBack);
    }

    //http post方式请求，json参数
    public static void sendJsonPost(String url, String appKey, String json, RespCallBack callBack) {
        post(url, appKey, json, "application/json;charset=UTF-8", callBack);
    }

    /**
     * The exchange runs on its own thread so the caller never blocks; a callback that touches
     * views must post to the main thread itself.
     */
    private static void post(final String url, final String appKey, final String body, final String type, final RespCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                String ResultString = "";
                try {
                    URLConnection connection = new URL(url).openConnection();
                    connection.setRequestProperty("appKey", appKey);
                    connection.setRequestProperty("Content-Type", type);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    // Only the connection attempt is limited, to 5000 ms; reading uses the
                    // connection's default timeout.
                    connection.setConnectTimeout(5000);
                    // Opening the output stream connects, so every setRequestProperty call has to
                    // come before this line.
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    String line;
                    // readLine drops line breaks, so a reply split over several lines arrives
                    // joined; for example, "{" and "}" become "{}".
                    while ((line = bufferedReader.readLine()) != null) {
                        ResultString += line;
                    }
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null callBack is allowed; the request is still sent and the reply is
                // discarded.
                if (callBack != null) {
                    callBack.execute(ResultString);
                }
            }
        }.start();
    }
}
