/*
 * Stand-in for the ad wrapper's TTAdManagerHolder (com.egret.openadsdk.sdk) and the ad service
 * behind it, which can't be had here. Its ads are plain placeholders: a banner view and an
 * interstitial dialog that answer through the listeners they are given (load, show, click,
 * dislike, dismiss). A slot without a code id or size fails with onError.
 */
package com.egret.openadsdk.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;

/**
 * get hands out one shared placeholder manager. Each ad native it makes checks the slot and
 * answers the listener at once. The banner reports onAdShow only once its view is attached, and
 * the interstitial reports show and dismiss from its dialog's own listeners.
 */
public class TTAdManagerHolder {
    public static final int ERROR_INVALID_SLOT = 40001;
    private static final String DISLIKE_REASON = "不感兴趣";

    private static final TTAdManager manager = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(final Context context) {
            return new PlaceholderAdNative(context);
        }

        // Does nothing in this stub, unlike the Pangle SDK, which asks for the runtime permissions
        // it needs.
        @Override
        public void requestPermissionIfNecessary(Context context) {
        }
    };

    public static TTAdManager get() {
        return manager;
    }

    private static boolean invalid(AdSlot slot) {
        return slot.getCodeId() == null || slot.getCodeId().isEmpty()
                || slot.getImgAcceptedWidth() <= 0 || slot.getImgAcceptedHeight() <= 0;
    }

    private static TextView label(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static class PlaceholderAdNative implements TTAdNative {
        private final Context context;

        PlaceholderAdNative(Context context) {
            this.context = context;
        }

        /**
         * The listener runs before loadBannerAd returns in this stub, while the Pangle SDK answers
         * later, after a network request.
         */
        @Override
        public void loadBannerAd(AdSlot adSlot, BannerAdListener listener) {
            if (invalid(adSlot)) {
                listener.onError(ERROR_INVALID_SLOT, "invalid ad slot");
            } else {
                listener.onBannerAdLoad(new PlaceholderBanner(context));
            }
        }

        @Override
        public void loadInteractionAd(AdSlot adSlot, InteractionAdListener listener) {
            if (invalid(adSlot)) {
                listener.onError(ERROR_INVALID_SLOT, "invalid ad slot");
            } else {
                listener.onInteractionAdLoad(new PlaceholderInteraction());
            }
        }
    }

    private static class PlaceholderBanner implements TTBannerAd {
        private final FrameLayout bannerView;
        private final TextView dislikeView;
        private AdInteractionListener listener;

        PlaceholderBanner(Context context) {
            bannerView = new FrameLayout(context);
            final TextView adView = label(context, "广告", Color.rgb(0x2e, 0x7d, 0x32));
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(bannerView, 1);
                    }
                }
            });
            bannerView.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            dislikeView = label(context, "×", Color.rgb(0x42, 0x42, 0x42));
            bannerView.addView(dislikeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            dislikeView.setVisibility(View.GONE);
            bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Reported once the view is on screen, after the caller's setup has run.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && bannerView.isAttachedToWindow()) {
                                listener.onAdShow(bannerView, 1);
                            }
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        public View getBannerView() {
            return bannerView;
        }

        /**
         * Ignored in this stub, unlike the Pangle SDK, where it sets how often the banner rotates.
         */
        @Override
        public void setSlideIntervalTime(int intervalTime) {
        }

        @Override
        public void setBannerInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setShowDislikeIcon(final TTAdDislike.DislikeInteractionCallback callback) {
            dislikeView.setVisibility(View.VISIBLE);
            dislikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(v.getContext())
                            .setItems(new String[]{DISLIKE_REASON}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.onSelected(which, DISLIKE_REASON);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.onCancel();
                                }
                            })
                            .show();
                }
            });
        }
    }

    private static class PlaceholderInteraction implements TTInteractionAd {
        private AdInteractionListener listener;

        /**
         * A fixed value in this stub; the Pangle SDK reports the type of each loaded ad.
         */
        @Override
        public int getInteractionType() {
            return 2;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showInteractionAd(Activity activity) {
            final Dialog dialog = new Dialog(activity);
            FrameLayout root = new FrameLayout(activity);
            TextView adView = label(activity, "插屏广告", Color.rgb(0x15, 0x65, 0xc0));
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked();
                }
            });
            root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
            TextView closeView = label(activity, "关闭", Color.rgb(0x42, 0x42, 0x42));
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            dialog.setContentView(root);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    listener.onAdShow();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    listener.onAdDismiss();
                }
            });
            dialog.show();
        }
    }
}
