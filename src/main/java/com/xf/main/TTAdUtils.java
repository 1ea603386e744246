/*
 * Turns ad requests from the game's JavaScript into ad SDK calls and reports ad events back to
 * JavaScript. Reward, splash and full-screen video ads are shown by starting their own activities
 * with intent extras. Banner and interstitial ads are loaded here through the shared TTAdNative
 * that Init creates, so Init must run first. Banners go into the activity's root FrameLayout, with
 * one banner view tracked in bannerView at a time. Ad callbacks build a small Gson object with an
 * "event" field and pass it to jsEvent, which picks a JS function by ad code and has XfBridge run
 * the call in the WebView.
 */
package com.xf.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.egret.openadsdk.sdk.AdCode;
import com.egret.openadsdk.sdk.FullScreenVideoActivity;
import com.egret.openadsdk.sdk.RewardVideoActivity;
import com.egret.openadsdk.sdk.SplashActivity;
import com.egret.openadsdk.sdk.TTAdManagerHolder;
import com.egret.openadsdk.sdk.TToast;
import com.google.gson.JsonObject;
import com.xf.tools.ActivityTool;

import org.json.JSONException;
import org.json.JSONObject;

public class TTAdUtils {
    private static TTAdUtils ttAdUtils = null;
    public static MainActivity instance = null;
    /**
     * Banner view currently in mBannerContainer, or null. Before a new banner is added, the old
     * one is removed from the container, so at most one banner is shown at once.
     */
    View bannerView;
    private FrameLayout mBannerContainer;
    /**
     * Assigned only by Init; both loadBannerAd and loadInteractionAd request their ads through it.
     */
    private TTAdNative mTTAdNative;

    /**
     * Lazily creates the single instance; being synchronized, two first calls on different threads
     * still produce one object.
     */
    public static synchronized TTAdUtils getInstance() {
        if (ttAdUtils == null) {
            ttAdUtils = new TTAdUtils();
        }
        return ttAdUtils;
    }

    /**
     * Must be called before BannerExpressAd or InteractionAd, because mTTAdNative is assigned only
     * here. It also asks the SDK holder to request any permissions it still needs.
     */
    public void Init() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(ActivityTool.getContext());
        TTAdManagerHolder.get().requestPermissionIfNecessary(ActivityTool.getContext());
    }

    /**
     * Expects JSON such as
     * {"is_horizontal":true,"userID":"u1","rewardAmount":10,"rewardName":"coin"}. Keys are read in
     * that order, and a missing or mistyped key throws a JSONException that is only printed. The
     * activity then still starts with the two ad code extras and whichever keys were read before
     * the failure. For example, a rewardAmount of "ten" leaves is_horizontal and userID set but
     * not rewardAmount or rewardName.
     */
    public void RewardVideoAd(String data) {
        Intent intent = new Intent(ActivityTool.getContext(), RewardVideoActivity.class);
        intent.putExtra("horizontal_rit", AdCode.reward_horizontal_code);
        intent.putExtra("vertical_rit", AdCode.reward_vertical_code);
        try {
            JSONObject json = new JSONObject(data);
            Boolean is_horizontal = json.getBoolean("is_horizontal");
            intent.putExtra("is_horizontal", is_horizontal); // 是否横屏
            String userID = json.getString("userID");
            intent.putExtra("userID", userID);
            int rewardAmount = json.getInt("rewardAmount");
            intent.putExtra("rewardAmount", rewardAmount);
            String rewardName = json.getString("rewardName");
            intent.putExtra("rewardName", rewardName);
        } catch (JSONException err) {
            err.printStackTrace();
        }
        // Starting for a result with AdCode.OPENADSDK as the request code lets the activity's
        // onActivityResult tell this ad's result apart.
        ActivityTool.getActivity().startActivityForResult(intent, AdCode.OPENADSDK);
    }

    public void SplashAd(String data) {
        Intent intent = new Intent(ActivityTool.getContext(), SplashActivity.class);
        // Only fixed extras are sent: the splash ad code, and is_express set to false.
        intent.putExtra("splash_code", AdCode.splash_code);
        intent.putExtra("is_express", false); //是否支持个性化模板广告，true表示使用
        ActivityTool.getActivity().startActivityForResult(intent, AdCode.OPENADSDK);
    }

    public void FullScreenVideoAd(String data) {
        Intent intent = new Intent(ActivityTool.getContext(), FullScreenVideoActivity.class);
        intent.putExtra("horizontal_rit", AdCode.full_horizontal_code);
        intent.putExtra("vertical_rit", AdCode.full_vertical_code);
        try {
            // Only is_horizontal is read here. If parsing fails, the activity starts with just the
            // two ad codes.
            JSONObject json = new JSONObject(data);
            Boolean is_horizontal = json.getBoolean("is_horizontal");
            intent.putExtra("is_horizontal", is_horizontal); // 是否横屏
        } catch (JSONException err) {
            err.printStackTrace();
        }
        ActivityTool.getActivity().startActivityForResult(intent, AdCode.OPENADSDK);
    }

    @SuppressLint("ResourceType")
    public void BannerExpressAd(String dataFromJs) {
        String code = AdCode.banner_code;
        // The container is looked up only once and then reused by later banners: it is the root
        // view of activity_main.
        if (mBannerContainer == null) {
            mBannerContainer = (FrameLayout) ActivityTool.getActivity().findViewById(R.id.activity_main);
        }
        try {
            final JSONObject json = new JSONObject(dataFromJs);
            Boolean is_top = json.getBoolean("is_top");
            int width = json.getInt("width");
            int height = json.getInt("height");
            loadBannerAd(code, is_top, width, height);
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    public void InteractionAd(String dataFromJs) {
        String code = AdCode.interaction_code;
        try {
            // Expects {"width":...,"height":...}. On a JSON error, no ad is requested.
            final JSONObject json = new JSONObject(dataFromJs);
            int width = json.getInt("width");
            int height = json.getInt("height");
            loadInteractionAd(code, width, height);
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    /**
     * Requests one banner for codeId; the result arrives asynchronously in the listener below. The
     * listener adds the banner to mBannerContainer, so BannerExpressAd must already have looked
     * the container up.
     */
    public void loadBannerAd(String codeId, final boolean isTop, final int width, final int height) {
        //step4:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
        //step5:请求广告，调用step4中的广告消息监听,请求成功后获取TTBannerAd，并展示。
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a failed load, any banner on screen is taken out of the container, and JS
                // receives {"event":"onError"}.
                TToast.show(ActivityTool.getContext(), "load error : " + code + ", " + message);
                if (bannerView != null) {
                    mBannerContainer.removeView(bannerView);
                }
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("event", "onError");
                jsEvent(AdCode.BannerExpressAd, jsonObject.toString());
            }

            @Override
            public void onBannerAdLoad(final TTBannerAd ad) {
                // A null ad keeps the current banner. A valid ad with a null view returns only
                // after the old banner has already been removed.
                if (ad == null) {
                    return;
                }
                if (bannerView != null) {
                    mBannerContainer.removeView(bannerView);
                    bannerView = null;
                }
                bannerView = ad.getBannerView();
                if (bannerView == null) {
                    return;
                }
                // The banner spans the full width of the visible window frame, and its height
                // keeps the requested height/width ratio. With width 600, height 100 and a frame
                // 1080 px wide, the height is 100 / 600.0 * 1080 = 180 px. Casting to double
                // avoids integer division, which would turn 100/600 into 0.
                Rect frame = new Rect();
                ActivityTool.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(frame.width(), (int) (height / (double) width * frame.width()));
                // is_top false docks the banner to the bottom edge of the container, and true
                // docks it to the top.
                if (!isTop) {
                    lp.gravity = Gravity.BOTTOM;
                } else {
                    lp.gravity = Gravity.TOP;
                }
                bannerView.setLayoutParams(lp);
                // 30 * 1000 = 30,000 ms, the interval the SDK uses between banner slides.
                ad.setSlideIntervalTime(30 * 1000);
                mBannerContainer.addView(bannerView);
                //设置广告互动监听回调
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        TToast.show(ActivityTool.getContext(), "广告被点击");
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("event", "onAdClicked");
                        jsEvent(AdCode.BannerExpressAd, jsonObject.toString());
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        TToast.show(ActivityTool.getContext(), "广告展示");
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("event", "onAdShow");
                        jsEvent(AdCode.BannerExpressAd, jsonObject.toString());
                    }
                });
                // When the user picks a dislike reason, onSelected sends the reason text as
                // "value" and then removes the banner. The banner is nulled so the next load does
                // not try to remove it again. onCancel only reports the event.
                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s) {
                        TToast.show(ActivityTool.getContext(), "点击 " + s);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("event", "onSelected");
                        jsonObject.addProperty("value", s);
                        jsEvent(AdCode.BannerExpressAd, jsonObject.toString());
                        //用户选择不喜欢原因后，移除广告展示
                        if (bannerView != null) {
                            mBannerContainer.removeView(bannerView);
                            bannerView = null;
                        }
                    }

                    @Override
                    public void onCancel() {
                        TToast.show(ActivityTool.getContext(), "点击取消 ");
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("event", "onCancel");
                        jsEvent(AdCode.BannerExpressAd, jsonObject.toString());
                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            }
        });
    }

    public void loadInteractionAd(String codeId, int width, int height) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
        // Follows the banner pattern, but the loaded interstitial is shown at once on the current
        // activity rather than placed in a container.
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {

            @Override
            public void onError(int code, String message) {
                TToast.show(ActivityTool.getActivity().getApplicationContext(), "code: " + code + "  message: " + message);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("event", "onError");
                jsEvent(AdCode.InteractionAd, jsonObject.toString());
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                TToast.show(ActivityTool.getActivity().getApplicationContext(), "type:  " + ttInteractionAd.getInteractionType());

                // The listener is attached before showInteractionAd, so the show, click and
                // dismiss events of this display reach JS through OnInteractionAdBack.
                ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        Log.d("wzcq", "被点击");
                        TToast.show(ActivityTool.getContext(), "广告被点击");
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("event", "onAdClicked");
                        jsEvent(AdCode.InteractionAd, jsonObject.toString());
                    }

                    @Override
                    public void onAdShow() {
                        Log.d("wzcq", "被展示");
                        TToast.show(ActivityTool.getContext(), "广告被展示");
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("event", "onAdShow");
                        jsEvent(AdCode.InteractionAd, jsonObject.toString());
                    }

                    @Override
                    public void onAdDismiss() {
                        Log.d("wzcq", "插屏广告消失");
                        TToast.show(ActivityTool.getContext(), "广告消失");
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("event", "onAdDismiss");
                        jsEvent(AdCode.InteractionAd, jsonObject.toString());
                    }
                });
                ttInteractionAd.showInteractionAd(ActivityTool.getActivity());
            }
        });
    }

    //将广告事件send给js
    public void jsEvent(int adcode, String eventData) {
        // Maps an ad code to the JS callback name. For example, jsEvent(AdCode.BannerExpressAd,
        // "{\"event\":\"onAdShow\"}") leads send2JS to build
        // javascript:OnBannerExpressAdBack({"event":"onAdShow"}). Only the five codes listed below
        // have names.
        String funcName = "";
        if (adcode == AdCode.RewardVideoAd) {
            funcName = "OnRewardVideoAdBack";
        } else if (adcode == AdCode.SplashAd) {
            funcName = "OnSplashAdBack";
        } else if (adcode == AdCode.FullScreenVideoAd) {
            funcName = "OnFullScreenVideoAdBack";
        } else if (adcode == AdCode.BannerExpressAd) {
            funcName = "OnBannerExpressAdBack";
        } else if (adcode == AdCode.InteractionAd) {
            funcName = "OnInteractionAdBack";
        }
        send2JS(funcName, eventData);
    }

    public void send2JS(String funcName, String eventData) {
        // eventData is pasted in without quotes, so it must be a valid JS expression. The Gson
        // object strings built above are. The call runs later on the bridge's main-thread handler.
        XfBridge.onAndroidToJs("javascript:" + funcName + "(" + eventData + ")");
    }

}
