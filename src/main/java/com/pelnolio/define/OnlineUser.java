/*
 * Mutable holder for one user's login data and latest order data, handed to XFListener's login and
 * pay callbacks. Every property is stored exactly as set, with no validation. Only sdkId is
 * numeric, so money, roleLv and age arrive as strings the caller must parse, and anything left
 * unset stays null (0 for sdkId).
 */
package com.pelnolio.define;

/**
 * 在线用户
 */
public class OnlineUser {

    private String userId;
    private String token;
    private int sdkId;
    private String orderId;
    private String money;
    private String roleLv;
    private String cert;
    private String name;
    private String age;
    /**
     * code and msg carry a result status and its text next to the user data; this class gives
     * their values no meaning.
     */
    private String code;
    private String msg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSdkId() {
        return sdkId;
    }

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRoleLv() {
        return roleLv;
    }

    public void setRoleLv(String roleLv) {
        this.roleLv = roleLv;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
