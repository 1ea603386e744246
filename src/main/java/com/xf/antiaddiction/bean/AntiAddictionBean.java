/*
 * Holds the code and message of an anti-addiction login or pay status reply; this class interprets
 * no code value.
 */
package com.xf.antiaddiction.bean;

/**
 * 防沉迷登录/支付状态返回 {"code":1,"message":"..."}
 */
public class AntiAddictionBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
