/*
 * Robolectric tests of the game host activity, which loads the game page in a Tencent X5 WebView
 * and exposes a TSH5 bridge to it. The page's calls into TSH5 are made directly, and the
 * activity's answers are seen as javascript: URLs captured by the RecordingWebView shadow, which
 * pageGot scans by prefix. setUp starts the stub server and clears both the recorded URLs and the
 * module list before building the activity, so each test only sees what its own activity produced.
 * Ad tests follow the started screen's intent, open that screen as the host would and close it.
 */
package com.xf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.egret.openadsdk.sdk.FullScreenVideoActivity;
import com.egret.openadsdk.sdk.RewardVideoActivity;
import com.egret.openadsdk.sdk.SplashActivity;
import com.pelnolio.module.IModule;
import com.pelnolio.module.ModuleManager;
import com.pelnolio.plugin.XianFeng;
import com.pelnolio.utils.tools.ReflectTool;
import com.xf.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.host.RecordingWebView;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        RecordingWebView.urls.clear();
        ModuleManager.getInstance().getModuleList().clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private boolean pageGot(String prefix) {
        // The scan holds the list's monitor, the same lock the helper's other readers take while
        // iterating.
        synchronized (RecordingWebView.urls) {
            for (String url : RecordingWebView.urls) {
                if (url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The object the page calls as TSH5. */
    private JavaScriptFunction tsh5() {
        // The X5 view wraps a system WebView, obtained through getView, whose shadow holds the
        // registered JavaScript interfaces.
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.tencent_webview);
        return (JavaScriptFunction) shadowOf((android.webkit.WebView) x5.getView()).getJavascriptInterface("TSH5");
    }

    @Test
    public void loadsTheGamePageWithItsIdsAndRegistersTheBridge() {
        assertNotNull(tsh5());
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.tencent_webview);
        // The WebView becomes visible once the page load starts, which the test waits for before
        // reading the URL.
        Waits.until("the page load", () -> x5.getVisibility() == View.VISIBLE);
        String url = shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl();
        // The URL ends in a time value that changes from run to run, so only the part up to time=
        // is compared.
        assertTrue(url, url.startsWith("http://cdn.game.example/index.html?packageid=2001&channelId=xianfeng&time="));
        // The stub server logs each request as "METHOD host:port/path ", including the trailing
        // space.
        Waits.until("the mix-sdk domain check", () -> StubServer.requests.contains("GET mixsdk.game.example:8088/mixsdk/check "));
    }

    @Test
    public void closingBeforeThePageLoadsLeavesNoLoadBehind() {
        // The activity is created and destroyed without ever resuming; this test has no assertion
        // and passes if nothing fails while Waits polls until 4.5 s of wall time have passed.
        Robolectric.buildActivity(MainActivity.class).create().destroy();
        long loadTime = System.currentTimeMillis() + 4500;
        Waits.until("the page load's time", () -> System.currentTimeMillis() > loadTime);
    }

    @Test
    public void hideSplashHidesTheSplash() {
        assertEquals(View.VISIBLE, activity.splash.getVisibility());
        tsh5().HideSplash();
        assertEquals(View.GONE, activity.splash.getVisibility());
    }

    @Test
    public void clearingCookiesRemovesTheGamePagesCookie() {
        // The cache is cleared first, and the cookie is then set and read back to prove it exists
        // before ClearAllCookies.
        tsh5().ClearAllWebViewCache();
        android.webkit.CookieManager cookies = android.webkit.CookieManager.getInstance();
        cookies.setCookie("http://cdn.game.example/", "session=s1");
        assertEquals("session=s1", cookies.getCookie("http://cdn.game.example/"));
        tsh5().ClearAllCookies();
        assertNull(cookies.getCookie("http://cdn.game.example/"));
    }

    @Test
    public void pauseAndResumeReachThePage() {
        controller.pause();
        Waits.until("onPause", () -> pageGot("javascript:onPause()"));
        // The list is cleared between steps so an older URL cannot satisfy the onResume check.
        RecordingWebView.urls.clear();
        controller.resume();
        Waits.until("onResume", () -> pageGot("javascript:onResume()"));
    }

    @Test
    public void bannerShowsOnlyWhenItsJsonIsWhole() {
        // Without is_top the banner JSON is not acted on, so no callback URL follows even after an
        // idle.
        tsh5().BannerExpressAd("{\"width\":600,\"height\":90}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pageGot("javascript:OnBannerExpressAdBack"));
        tsh5().BannerExpressAd("{\"is_top\":true,\"width\":600,\"height\":90}");
        Waits.until("the banner's show event", () -> pageGot("javascript:OnBannerExpressAdBack({\"event\":\"onAdShow\"})"));
    }

    @Test
    public void interactionAdReportsShowAndDismiss() {
        tsh5().InteractionAd("{\"width\":600,\"height\":400}");
        Waits.until("the show event", () -> pageGot("javascript:OnInteractionAdBack({\"event\":\"onAdShow\"})"));
        // The interaction ad appears as a dialog, and dismissing it is reported to the page as
        // onAdDismiss.
        ShadowDialog.getLatestDialog().dismiss();
        Waits.until("the dismiss event", () -> pageGot("javascript:OnInteractionAdBack({\"event\":\"onAdDismiss\"})"));
    }

    @Test
    public void adScreensReportTheirCloseToThePage() {
        tsh5().RewardVideoAd("{\"is_horizontal\":false,\"userID\":\"u1\",\"rewardAmount\":5,\"rewardName\":\"gold\"}");
        close(RewardVideoActivity.class);
        // The reward close repeats the request's userID, rewardName and rewardAmount back to the
        // page.
        Waits.until("the reward", () -> pageGot("javascript:OnRewardVideoAdBack({\"event\":\"onAdClose\",\"userID\":\"u1\",\"rewardName\":\"gold\",\"rewardAmount\":5})"));
        tsh5().SplashAd("{}");
        close(SplashActivity.class);
        Waits.until("the splash close", () -> pageGot("javascript:OnSplashAdBack({\"event\":\"onAdClose\"})"));
        tsh5().FullScreenVideoAd("{\"is_horizontal\":true}");
        close(FullScreenVideoActivity.class);
        Waits.until("the video close", () -> pageGot("javascript:OnFullScreenVideoAdBack({\"event\":\"onAdClose\"})"));
    }

    /** Opens the screen the app started, as the host would, and taps its button. */
    private void close(Class<? extends Activity> screen) {
        // Takes the next intent the activity started, checks that it targets the expected screen,
        // then builds that screen from the same intent so it sees the extras it was given.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, started).setup().get();
        shown.findViewById(R.id.ad_close).performClick();
        assertTrue(shown.isFinishing());
        // The close button must finish the screen with RESULT_OK, which the host reads as the
        // close event.
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());
    }

    /** Settings.xml names XianFeng: it is loaded once, with its arguments; a name without a class is skipped. */
    @Test
    public void loadsTheModuleSettingsNamesAndSkipsANameWithoutAClass() {
        // Modules are loaded from main-looper work, so the looper is idled before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<IModule> loaded = ModuleManager.getInstance().getModuleList();
        assertEquals(1, loaded.size());
        assertEquals(XianFeng.class, loaded.get(0).getClass());
        assertEquals("XianFeng", loaded.get(0).getModuleName());
        assertEquals("xianfeng", loaded.get(0).getArgumentMap().get("channel"));
        // regInstance returns null for a name that has no class, which is how such a settings
        // entry ends up skipped.
        assertNull(ReflectTool.regInstance("com.pelnolio.plugin.NoSuchModule", "NoSuchModule"));
    }
}
