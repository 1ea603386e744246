/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk), which no registry serves.
 */
package com.chuanglan.shanyan_sdk.listener;

/** Told the outcome of OneKeyLoginManager.init (1022 = ready). */
public interface InitListener {
    void getInitStatus(int code, String result);
}
