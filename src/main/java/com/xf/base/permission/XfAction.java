/*
 * Single-method callback that receives a message string when its action runs.
 */
package com.xf.base.permission;

/**
 * 获取权限后触发
 */
public interface XfAction {
    void onAction(String msg);
}
