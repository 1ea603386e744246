/*
 * Holds the current payment's goods, amount, order id, extern and app name; XFPayDirector fills it
 * once per payment and reads the order id back when it reports the result.
 */
package com.xf.h5pay;

import android.text.TextUtils;

public class XFPayParams {

    private String mGoods;
    private String mAmount;
    private String mOrderid;
    private String mExtern;
    private String mAppName;

    public void setGoods(String goods) {
        this.mGoods = goods;
    }

    public void setAmount(String amount) {
        this.mAmount = amount;
    }

    public void setOrderid(String orderid) {
        this.mOrderid = orderid;
    }

    public void setExtern(String extern) {
        // A null or empty extern is stored as "nil", so getExtern never returns null or empty
        // after setExtern.
        this.mExtern = TextUtils.isEmpty(extern)?"nil":extern;
    }

    public void setAppName(String appname) { this.mAppName = appname; }

    public String getGoods() {
        return mGoods;
    }

    public String getAmount() {
        return mAmount;
    }

    public String getOrderid() {
        return mOrderid;
    }

    public String getExtern() {
        return mExtern;
    }

    public String getAppName() { return mAppName; }
}
