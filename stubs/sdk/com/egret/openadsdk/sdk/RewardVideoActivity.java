/*
 * Stand-in for the ad wrapper's reward video screen (see AdScreenActivity): its close event
 * carries the reward it was started with.
 */
package com.egret.openadsdk.sdk;

import com.google.gson.JsonObject;

public class RewardVideoActivity extends AdScreenActivity {

    @Override
    protected int adCode() {
        return AdCode.RewardVideoAd;
    }

    @Override
    protected String title() {
        return "激励视频";
    }

    @Override
    protected String buttonText() {
        return "领取奖励";
    }

    @Override
    protected void addCloseValues(JsonObject event) {
        event.addProperty("userID", getIntent().getStringExtra("userID"));
        event.addProperty("rewardName", getIntent().getStringExtra("rewardName"));
        event.addProperty("rewardAmount", getIntent().getIntExtra("rewardAmount", 0));
    }
}
