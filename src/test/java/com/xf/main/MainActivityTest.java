package com.xf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.xf.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stub.host.RecordingWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        RecordingWebView.urls.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private boolean pageGot(String prefix) {
        synchronized (RecordingWebView.urls) {
            for (String url : RecordingWebView.urls) {
                if (url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void loadsTheGamePageWithItsIdsAndRegistersTheBridge() {
        Waits.until("the page load", () -> pageGot("http://cdn.game.example/index.html"));
        assertTrue(pageGot("http://cdn.game.example/index.html?packageid=2001&channelId=xianfeng&time="));
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.tencent_webview);
        assertEquals(View.VISIBLE, x5.getVisibility());
        ShadowWebView page = shadowOf((android.webkit.WebView) x5.getView());
        assertNotNull(page.getJavascriptInterface("TSH5"));
    }
}
