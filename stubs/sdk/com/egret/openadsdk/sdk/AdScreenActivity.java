/*
 * Stand-in for the ad wrapper's full-screen ad screens (com.egret.openadsdk.sdk), which can't be
 * had here: a plain placeholder with one worded button. It reports onAdShow when it opens and
 * onAdClose when the button ends it, to the page through TTAdUtils.jsEvent, and finishes with
 * RESULT_OK.
 */
package com.egret.openadsdk.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xf.main.TTAdUtils;

public abstract class AdScreenActivity extends Activity {

    protected abstract int adCode();

    protected abstract String title();

    protected abstract String buttonText();

    /** Values the close event carries besides its name. */
    protected void addCloseValues(JsonObject event) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        TextView titleView = new TextView(this);
        titleView.setText(title());
        titleView.setTextColor(Color.WHITE);
        root.addView(titleView);
        Button button = new Button(this);
        button.setId(getResources().getIdentifier("ad_close", "id", getPackageName()));
        button.setText(buttonText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject event = new JsonObject();
                event.addProperty("event", "onAdClose");
                addCloseValues(event);
                TTAdUtils.getInstance().jsEvent(adCode(), event.toString());
                setResult(RESULT_OK);
                finish();
            }
        });
        root.addView(button);
        setContentView(root);
        JsonObject event = new JsonObject();
        event.addProperty("event", "onAdShow");
        TTAdUtils.getInstance().jsEvent(adCode(), event.toString());
    }
}
