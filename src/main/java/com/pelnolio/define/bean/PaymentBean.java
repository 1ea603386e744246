/*
 * Carries one payment request's goods, server, role and order details into XFInterface.pay. The
 * accessors store values unchanged. getAmount is the only derived value: it multiplies unitPrice
 * by count in BigDecimal, so no binary floating-point rounding enters the total.
 */
package com.pelnolio.define.bean;

import java.math.BigDecimal;

/**
 * 支付数据
 */
public class PaymentBean {

    private String appname;
    private String extn;
    private String goodsId;
    private String goodsName;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    private String roleLevel;
    /**
     * Kept as a decimal string such as "6.00"; getAmount parses it, so it must hold a plain number
     * before the total is read.
     */
    private String unitPrice;
    /**
     * A plain int with no range check; a negative count gives a negative total.
     */
    private int count;
    private String orderId;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getExtn() {
        return extn;
    }

    public void setExtn(String extn) {
        this.extn = extn;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 总价 = 单价 x 数量
     */
    public String getAmount() {
        // Example: unitPrice "6.00" and count 5 give 30.00, stripTrailingZeros turns that into
        // 3E+1, and toPlainString prints "30". A null unitPrice throws NullPointerException, and a
        // non-numeric one throws NumberFormatException.
        return new BigDecimal(unitPrice).multiply(BigDecimal.valueOf(count)).stripTrailingZeros().toPlainString();
    }
}
