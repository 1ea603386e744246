/*
 * Holds the real-name switch reply; data is kept as the raw string, not as a boolean.
 */
package com.xf.antiaddiction.bean;

/**
 * 实名认证开关返回 {"data":"1"}，"1"为开启
 */
public class CertOpenBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
