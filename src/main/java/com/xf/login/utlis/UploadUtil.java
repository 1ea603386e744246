/*
 * Posts one local file plus text fields as multipart/form-data on a new thread, and reports size,
 * progress and outcome to the listener of a lazily made shared instance. uploadFile copies the
 * listener once, so it must be set first, and a later set does not reach an upload that is already
 * running. A path that is not a regular file is reported at once on the caller's thread and starts
 * no thread. A 200 reply is parsed from JSON into a LoginBean; another status or any exception
 * ends in the String overload with code 3.
 */
package com.xf.login.utlis;

import com.alibaba.fastjson.JSON;
import com.xf.login.bean.LoginBean;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：在子线程里以 multipart/form-data 把文件和参数 POST 到地址，进度与结果通过监听回调（回调在子线程）
 */
public class UploadUtil {
    /**
     * The one shared instance, made by the first getInstance call.
     */
    private static UploadUtil uploadUtil;
    /**
     * PREFIX goes before the boundary to open each part and on both sides of it to close the body;
     * LINE_END is the CRLF that multipart framing uses.
     */
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
    /**
     * Sent as a header, and also used to encode the text parts and to decode the reply body.
     */
    private static final String CHARSET = "utf-8"; // 设置编码
    /**
     * 文件不存在
     */
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    /**
     * 服务器出错或连不上
     */
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    private OnUploadProcessListener onUploadProcessListener;

    private UploadUtil() {
    }

    public static UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * @param filePath   本地文件路径
     * @param fileKey    表单里文件的字段名
     * @param requestUrl 上传地址
     * @param params     其他表单字段
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestUrl, final Map<String, String> params) {
        // The worker thread uses this copy, so it keeps the listener that was set when the upload
        // began.
        final OnUploadProcessListener listener = onUploadProcessListener;
        // A null path is replaced by an empty one, because the File constructor rejects null.
        final File file = new File(filePath == null ? "" : filePath);
        // isFile is false for a directory as well as for a missing path, so both give code 2.
        if (!file.isFile()) {
            listener.onUploadDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh random boundary per upload makes it unlikely that the separator
                    // appears inside a field value or the file bytes.
                    String boundary = UUID.randomUUID().toString(); // 边界标识 随机生成
                    HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    // Connecting may take up to 10 s and each read up to 30 s; a timeout reaches
                    // the catch below.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Charset", CHARSET);
                    // The server needs this boundary to split the body into its parts.
                    conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + boundary);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    StringBuilder sb = new StringBuilder();
                    // Each field becomes one part: with boundary B, the entry uid=7 is written as
                    // "--B", CRLF, the Content-Disposition line naming uid, an empty line, then 7
                    // and CRLF.
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        sb.append(PREFIX).append(boundary).append(LINE_END)
                                .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"").append(LINE_END)
                                .append(LINE_END).append(e.getValue()).append(LINE_END);
                    }
                    // The file part comes last, so its raw bytes can follow its headers directly;
                    // the filename sent is only the last path segment, and the empty line ends the
                    // headers.
                    sb.append(PREFIX).append(boundary).append(LINE_END)
                            .append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END)
                            .append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
                    // All text parts go out in one write, encoded as UTF-8 so non-ASCII names and
                    // values keep their bytes.
                    out.write(sb.toString().getBytes(CHARSET));
                    // The size is announced before the first byte so that progress can be worked
                    // out as done against this total.
                    listener.initUpload((int) file.length());
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    int len, done = 0;
                    // done is a running total, not a chunk size: a 20000-byte file gives progress
                    // calls of 8192, 16384 and 20000.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        listener.onUploadProcess(done);
                    }
                    in.close();
                    // The CRLF ends the file bytes, and "--boundary--" marks the end of the whole
                    // body.
                    out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
                    out.flush();
                    out.close();
                    int code = conn.getResponseCode();
                    // Any status other than 200, other 2xx codes included, is reported as a
                    // failure with the status in the message, and the body is not read.
                    if (code != HttpURLConnection.HTTP_OK) {
                        listener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + code);
                        return;
                    }
                    InputStream input = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    while ((len = input.read(buffer)) != -1) {
                        body.write(buffer, 0, len);
                    }
                    input.close();
                    // The reply is decoded as UTF-8; a body that does not parse into LoginBean
                    // throws and is reported by the catch instead.
                    listener.onUploadDone(code, JSON.parseObject(body.toString(CHARSET), LoginBean.class));
                } catch (Exception e) {
                    // Invalid URL, timeout, I/O and parse errors all end here with code 3,
                    // possibly after initUpload and progress calls were already made.
                    listener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Callbacks come from the upload thread, except onUploadDone for a missing file, which runs on
     * the thread that called uploadFile.
     */
    public interface OnUploadProcessListener {
        /**
         * 开始上传，fileSize 为文件大小
         */
        void initUpload(int fileSize);

        /**
         * 已上传的字节数
         */
        void onUploadProcess(int uploadSize);

        /**
         * 上传没完成：文件不存在、连不上或服务器出错
         */
        void onUploadDone(int responseCode, String message);

        /**
         * 服务器的回答
         */
        void onUploadDone(int responseCode, LoginBean message);
    }
}
