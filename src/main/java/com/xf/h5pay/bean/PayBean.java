/*
 * Every field of a payment reply is kept as a string, including code-like or flag-like ones such
 * as errorcode, exist and status, so callers compare them as strings, not numbers. fastjson binds
 * JSON keys to these bean properties by name, so renaming an accessor changes which key is read.
 */
package com.xf.h5pay.bean;

/**
 * 支付接口返回的数据（fastjson 解析）
 */
public class PayBean {
    private String orderid;
    private String errorcode;
    private String exist;
    private String status;
    private String mode;
    private String msg;
    private String token;
    /**
     * Like every field here, this is null when the reply omits the key; no defaults are supplied.
     */
    private String weixin;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
