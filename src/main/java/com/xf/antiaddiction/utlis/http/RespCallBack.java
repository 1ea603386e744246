/*
 * Receives HttpReq's reply text on HttpReq's worker thread.
 */
package com.xf.antiaddiction.utlis.http;

/**
 * 请求结果回调
 */
public interface RespCallBack {
    void execute(String resp);
}
