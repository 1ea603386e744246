/*
 * Stand-in for the ad wrapper's AdCode (com.egret.openadsdk.sdk), which no registry serves:
 * the ad slot codes, the request code of the ad screens and the event codes of TTAdUtils.jsEvent.
 */
package com.egret.openadsdk.sdk;

public class AdCode {
    public static String reward_horizontal_code = "901121430";
    public static String reward_vertical_code = "901121365";
    public static String splash_code = "801121648";
    public static String full_horizontal_code = "901121184";
    public static String full_vertical_code = "901121375";
    public static String banner_code = "901121246";
    public static String interaction_code = "901121417";

    public static final int OPENADSDK = 1100;

    public static final int RewardVideoAd = 1;
    public static final int SplashAd = 2;
    public static final int FullScreenVideoAd = 3;
    public static final int BannerExpressAd = 4;
    public static final int InteractionAd = 5;
}
