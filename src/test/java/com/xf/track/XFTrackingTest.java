/*
 * Robolectric tests that XFTracking forwards game events to three tracking SDKs and posts advert
 * events to a stub server. The SDK stubs write their calls to the log under the tags AppLog,
 * TurboAgent and Tracking, which logs gathers as text. The advert calls appear in
 * StubServer.requests as "POST host:port/path body" lines, which sent and count read back. setUp
 * clears the request log and registers the activity with ActivityTool before any XFTracking call.
 */
package com.xf.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelnolio.utils.platform.ActivityTool;
import com.xf.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XFTrackingTest {
    private Activity act;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.requests.clear();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTool.setActivity(act);
    }

    /** Decoded body of the advert request to path, or null. */
    private static String sent(String path) throws Exception {
        synchronized (StubServer.requests) {
            for (String line : StubServer.requests) {
                if (line.startsWith("POST link.tracker.example:8090/" + path + " ")) {
                    // The search for a space starts at index 5 to skip the one after "POST" and
                    // find the one after the path; the body is URL-decoded so Chinese values
                    // compare as plain text.
                    return URLDecoder.decode(line.substring(line.indexOf(' ', 5) + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static int count(String path) {
        // Counts every request to exactly that path; the trailing space stops "player" from
        // matching "player/create".
        return (int) StubServer.requests.stream()
                .filter(l -> l.startsWith("POST link.tracker.example:8090/" + path + " ")).count();
    }

    private static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    private static void has(String text, String... parts) {
        for (String part : parts) {
            // A null text fails with the missing part named, instead of throwing.
            assertTrue(part + " not in:\n" + text, text != null && text.contains(part));
        }
    }

    @Test
    public void xianFengsCallsReachTheThreeSdksAndTheAdvertServer() throws Exception {
        XFTracking.init(act, false);
        XFTracking.onResume(act);
        XFTracking.onLogin();
        XFTracking.onRegister("u1001");
        XFTracking.onLoginSuccess("u1001");
        XFTracking.onSelectServer();
        XFTracking.onCreateRole("s1", "一区", "r9", "剑客", "1");
        XFTracking.onEnterGame("s1", "一区", "r9", "剑客", "1");
        XFTracking.onRoleUp("s1", "一区", "r9", "剑客", "12");
        XFTracking.onPay("o77", 600, "12");
        XFTracking.onPause(act);
        XFTracking.onDestroy();

        // onPay gets 600 in the smallest unit, and the SDKs receive it divided by 100: amount=6
        // for AppLog, money=6 for TurboAgent and 6.0 for Tracking.
        has(logs("AppLog"), "init aid=4001 channel=xianfeng", "onResume", "onEventRegister method=xf isSuccess=true",
                "onEventPurchase type=null name=null id=null num=1 channel=xf currency=¥ isSuccess=true amount=6", "onPause");
        has(logs("TurboAgent"), "init appId=5001 appName=xf-ks appChannel=xianfeng oaid= debug=true", "onPageResume",
                "onRegister", "onGameCreateRole roleName=剑客", "onGameUpgradeRole level=12", "onPay money=6",
                "onOrderPayed money=6", "onPagePause");
        has(logs("Tracking"), "initWithKeyAndChannelId appKey=xf-ry-tracking channelId=2001",
                "setRegisterWithAccountID accountId=u1001", "setLoginSuccessBusiness accountId=u1001",
                "setOrder orderNo=o77 currencyType=CNY amount=6.0",
                "setPayment orderNo=o77 paymentType=xfpay currencyType=CNY amount=6.0", "exitSdk");

        // Activation, register, login, create, enter, level and recharge make the seven requests,
        // each sent in the background.
        Waits.until("the seven advert events", () -> StubServer.requests.size() >= 7);
        has(sent("activation"), "appKey=xf-advert-app&subKey=xf-advert-sub&deviceId=", "&os=ANDROID&version=1.0.0");
        has(sent("register"), "&version=1.0.0&openId=u1001");
        has(sent("login"), "&version=1.0.0&openId=u1001");
        String role = "openId=u1001&serverId=s1&serverName=一区&roleId=r9&roleName=剑客&roleLevel=";
        has(sent("player/create"), role + "1");
        has(sent("player/enter"), role + "1");
        has(sent("player/level"), role + "12");
        // The advert server gets money=600 unchanged, together with the role level passed to
        // onPay.
        has(sent("player/recharge"), "appKey=xf-advert-app", "openId=u1001&orderId=o77&money=600&roleLevel=12");
        // The server's reply to each advert request is logged under XF_TRACKING, and the stub
        // answers recharge with code 1.
        Waits.until("the server's answer", () -> logs("XF_TRACKING").contains("player/recharge -> {\"code\":1"));
    }

    @Test
    public void activationIsReportedOncePerInstall() {
        XFTracking.init(act, false);
        // The first init reports activation once per install.
        Waits.until("activation", () -> count("activation") == 1);
        XFTracking.init(act, false);
        XFTracking.onRegister("u2");
        // Waiting for the register sent after the second init gives that init time to act before
        // the activation count is checked again.
        Waits.until("the register after the second init", () -> count("register") == 1);
        assertEquals(1, count("activation"));
    }
}
