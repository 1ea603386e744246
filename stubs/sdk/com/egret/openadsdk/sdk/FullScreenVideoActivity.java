/*
 * Stand-in for the ad wrapper's full-screen video screen (see AdScreenActivity).
 */
package com.egret.openadsdk.sdk;

public class FullScreenVideoActivity extends AdScreenActivity {

    @Override
    protected int adCode() {
        return AdCode.FullScreenVideoAd;
    }

    @Override
    protected String title() {
        return "全屏视频";
    }

    @Override
    protected String buttonText() {
        return "关闭";
    }
}
