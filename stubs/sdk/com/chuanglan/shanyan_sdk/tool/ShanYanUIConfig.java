/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk), which no registry serves:
 * the auth page's look, kept for OneKeyLoginManager to lay out the page (sizes and offsets in dp).
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The Builder setters only store values that OneKeyLoginManager reads when it lays out the page.
 * navHidden and privacyUrl are kept but never read, so the privacy name opens no page, unlike the
 * Shanyan SDK.
 */
public class ShanYanUIConfig {
    public int dialogWidth, dialogHeight;
    public boolean navHidden;
    public Drawable authBG, logo, logBtn;
    public int logoOffsetY, logoWidth, logoHeight, numFieldOffsetY, sloganOffsetY, logBtnOffsetY, privacyOffsetY;
    public String[] privacyText = {"", "", "", ""};
    public String privacyName = "", privacyUrl = "";
    public final List<CustomView> customViews = new ArrayList<>();

    public static class CustomView {
        public final View view;
        public final boolean finish;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finish, ShanYanCustomInterface listener) {
            this.view = view;
            this.finish = finish;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        /**
         * isDialog, x, y and bottom are ignored in this stub, unlike the Shanyan SDK, which uses
         * them to place the auth page as a dialog.
         */
        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y, boolean bottom) {
            c.dialogWidth = width;
            c.dialogHeight = height;
            return this;
        }

        public Builder setAuthNavHidden(boolean hidden) {
            c.navHidden = hidden;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable d) {
            c.authBG = d;
            return this;
        }

        public Builder setLogoImgPath(Drawable d) {
            c.logo = d;
            return this;
        }

        public Builder setLogoOffsetY(int y) {
            c.logoOffsetY = y;
            return this;
        }

        public Builder setLogoWidth(int w) {
            c.logoWidth = w;
            return this;
        }

        public Builder setLogoHeight(int h) {
            c.logoHeight = h;
            return this;
        }

        public Builder setNumFieldOffsetY(int y) {
            c.numFieldOffsetY = y;
            return this;
        }

        public Builder setSloganOffsetY(int y) {
            c.sloganOffsetY = y;
            return this;
        }

        public Builder setLogBtnOffsetY(int y) {
            c.logBtnOffsetY = y;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable d) {
            c.logBtn = d;
            return this;
        }

        public Builder setPrivacyOffsetY(int y) {
            c.privacyOffsetY = y;
            return this;
        }

        public Builder setPrivacyText(String s1, String s2, String s3, String s4) {
            c.privacyText = new String[]{s1, s2, s3, s4};
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            c.privacyName = name;
            c.privacyUrl = url;
            return this;
        }

        /**
         * type is ignored in this stub; every custom view goes onto the page body.
         */
        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            c.customViews.add(new CustomView(view, finish, listener));
            return this;
        }

        public ShanYanUIConfig build() {
            return c;
        }
    }
}
