/*
 * Game-supplied payment input held as four strings. amount is neither parsed nor validated here,
 * so a value such as "6.00" reaches its readers unchanged, and any field left unset stays null.
 */
package com.xf.h5pay.bean;

/**
 * 游戏传入的支付信息
 */
public class XFPayBean {
    private String amount;
    private String appname;
    private String extern;
    private String goods;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getExtern() {
        return extern;
    }

    public void setExtern(String extern) {
        this.extern = extern;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }
}
