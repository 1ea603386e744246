/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk), which no registry serves.
 */
package com.chuanglan.shanyan_sdk.listener;

/** Told whether the auth page opened (1000) or why not. */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
