package com.bun.miitmdid.supplier.device;

/**
 * 设备标识回调（由native层使用）
 */
public interface IdCallback {
}
