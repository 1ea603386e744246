/*
 * Three helpers, each of which starts a new thread per call to fetch a URL and hand the body text
 * to a RespCallBack. The callback runs on that worker thread, not the caller's. request does a
 * plain GET and reports only HTTP 200 replies. sendGet and sendPost call back whenever a callback
 * is given, passing an empty or partial string when the exchange fails. sendPost also writes a
 * form body and adds an appKey header.
 */
package com.pelnolio.utils.http;

import android.util.Log;

import com.pelnolio.utils.platform.PlatformParam;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpReq {

	public static void request(final String path,
			final RespCallBack callBack) {
		new Thread() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {

					URL url = new URL(path);

					conn = (HttpURLConnection) url.openConnection();

					conn.setRequestMethod("GET");

					// Only the connect phase is limited to 5000 ms; reading the body has no
					// timeout set here.
					conn.setConnectTimeout(5000);

					conn.setUseCaches(false);

					// Any other status, or an exception, only logs and returns without calling the
					// callback, so the caller gets no reply at all in those cases.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

						InputStream inputStream = new BufferedInputStream(
								conn.getInputStream());

						// The whole body is read into memory before decoding, so multi-byte UTF-8
						// characters are never split at a chunk boundary.
						byte[] buffer = readStream(inputStream);

						String result = new String(buffer, "UTF-8");

						if (callBack != null) {
							callBack.execute(result);
						}
					} else {
						Log.e("XF_SDK", "http request error!");
					}

				} catch (Exception e) {

					e.printStackTrace();
				} finally {

					if (conn != null) {
						conn.disconnect();
					}
				}
			}

		}.start();
	}

	private static byte[] readStream(InputStream inputStream) throws Exception {

		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// read returns -1 only at end of stream, and each pass copies just the len bytes that were
		// filled. For example, 2500 bytes may arrive as 1024, 1024 and 452.
		while ((len = inputStream.read(buffer)) != -1) {

			bos.write(buffer, 0, len);
		}
		byte[] data = bos.toByteArray();

		inputStream.close();

		bos.close();

		return data;
	}

	//http get方式请求
	public static void sendGet(final String urlNameString, final RespCallBack callBack) {

		new Thread() {
			@Override
			public void run() {
				String ResultString = "";
				BufferedReader bufferedReader = null;
				try {

					URL realUrl = new URL(urlNameString);
					// 打开和URL之间的连接
					URLConnection connection = realUrl.openConnection();
					// 设置超时时间
					connection.setConnectTimeout(5000);
					// 建立实际的连接
					connection.connect();
					connection.getHeaderFields();
					// 定义BufferedReader输入流来读取URL的响应
					bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String line;
					// readLine drops line terminators, so a body "a\nb" reaches the callback as
					// "ab".
					while ((line = bufferedReader.readLine()) != null) {
						ResultString += line;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (bufferedReader != null) {
							bufferedReader.close();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Runs after the finally block whether or not the request failed. Callers get "",
				// or the lines read before an error, instead of no call at all.
				if (callBack != null) {
					callBack.execute(ResultString);
				}
			}
		}.start();
	}

	//http post方式请求
	public static void sendPost( final String urlNameString, final String param, final RespCallBack callBack) {

		new Thread() {
			@Override
			public void run() {
				PrintWriter printWriter = null;
				BufferedReader bufferedReader = null;
				String ResultString = "";
				try {

					// For an http or https URL this yields an HttpURLConnection, which switches to
					// POST once setDoOutput(true) is set and a body is written.
					URL realUrl = new URL(urlNameString);
					// 打开和URL之间的连接
					URLConnection connection = realUrl.openConnection();
					// 设置通用的请求属性
					connection.setRequestProperty("appKey", PlatformParam.getAppKey());
					// 发送POST请求必须设置如下两行
					connection.setDoOutput(true);
					connection.setDoInput(true);
					// 设置超时时间
					connection.setConnectTimeout(5000);
					// 获取URLConnection对象对应的输出流
					printWriter = new PrintWriter(connection.getOutputStream());
					// 发送请求参数
					printWriter.print(param);
					// flush输出流的缓冲
					printWriter.flush();
					// 定义BufferedReader输入流来读取URL的响应
					bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						ResultString += line;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (printWriter != null) {
							printWriter.close();
						}
						if (bufferedReader != null) {
							bufferedReader.close();
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				// As in sendGet, a failure still reaches this point with "" or a partial body.
				// XFOperate.pay depends on the empty string failing JSON parsing so that it can
				// report payFailed.
				if (callBack != null) {
					callBack.execute(ResultString);
				}
			}
		}.start();
	}

}
