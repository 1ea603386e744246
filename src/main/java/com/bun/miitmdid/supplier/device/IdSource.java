package com.bun.miitmdid.supplier.device;

/**
 * 设备标识来源（由native层使用）
 */
public interface IdSource {
}
