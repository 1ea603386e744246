/*
 * Reports whether real-name verification is switched on, along with an integer age.
 */
package com.xf.antiaddiction.xfInterface;

/**
 * 实名认证开关回调
 */
public interface XFCertOpenCallBack {
    void execute(boolean is_CertOpen, int age);
}
