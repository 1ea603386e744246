/*
 * Stand-in for the ad wrapper's splash ad screen (see AdScreenActivity).
 */
package com.egret.openadsdk.sdk;

public class SplashActivity extends AdScreenActivity {

    @Override
    protected int adCode() {
        return AdCode.SplashAd;
    }

    @Override
    protected String title() {
        return "开屏广告";
    }

    @Override
    protected String buttonText() {
        return "跳过";
    }
}
