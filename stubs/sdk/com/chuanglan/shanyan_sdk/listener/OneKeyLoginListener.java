/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk), which no registry serves.
 */
package com.chuanglan.shanyan_sdk.listener;

/** Told the outcome of the auth page's login button (1000 with a token) or of a cancel (1011). */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
