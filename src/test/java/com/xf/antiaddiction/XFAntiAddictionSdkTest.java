/*
 * Robolectric tests that call XFAntiAddictionSdk's login, pay and play-time checks directly on a
 * plain Activity against AntiAddictionService. They collect every callback bean in arrival order
 * and check codes, messages, dialogs and the requests the stub server saw. A minor first sees a
 * notice dialog; the request goes out only after its button is tapped, and a refusal dialog holds
 * back its callback until it is tapped too. The tests expect code 1 when a check passes, and 2 for
 * an over-limit pay or for play time running out.
 */
package com.xf.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.xf.Waits;
import com.xf.antiaddiction.bean.AntiAddictionBean;
import com.xf.antiaddiction.xfInterface.XFAntiAddictionCallBack;
import com.xf.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.server.AntiAddictionService;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XFAntiAddictionSdkTest {
    private Activity activity;
    private final List<AntiAddictionBean> results = new ArrayList<>();
    /**
     * Callbacks can arrive on other threads, so each add locks the list.
     */
    private final XFAntiAddictionCallBack cb = bean -> {
        synchronized (results) {
            results.add(bean);
        }
    };

    @Before
    public void setUp() {
        StubServer.start();
        AntiAddictionService.checksOn = true;
        // Checks are on with 90 minutes of play left, unless a test changes them.
        AntiAddictionService.playMinutes = 90;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * n counts from 1 and the method waits for at least n callbacks, so results from earlier calls
     * in the same test stay in place.
     */
    private AntiAddictionBean result(int n) {
        Waits.until("callback " + n, () -> results.size() >= n);
        return results.get(n - 1);
    }

    /** Waits for the dialog showing this text and returns it. */
    private Dialog dialog(String text) {
        // Only the latest dialog counts, and it must be showing with exactly this text.
        Waits.until("dialog " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing()
                    && text.equals(((TextView) d.findViewById(R.id.xf_tex_anti_addiction)).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    private void tap(Dialog d) {
        d.findViewById(R.id.xf_btn_anti_addiction).performClick();
        // The button also closes the dialog.
        assertFalse(d.isShowing());
    }

    private static boolean sent(String path, String openid) {
        synchronized (StubServer.requests) {
            // The openid is matched in quotes, so it cannot match a longer openid that contains
            // it.
            return StubServer.requests.stream().anyMatch(l -> l.contains(path) && l.contains("\"" + openid + "\""));
        }
    }

    @Test
    public void adultPassesLoginAndPayWithCode1() {
        // A 30-year-old passes both checks with no dialog, and the pay check is still sent to the
        // service.
        XFAntiAddictionSdk.loginStatus(activity, "adult", "30", cb);
        assertEquals(1, result(1).getCode());
        XFAntiAddictionSdk.payStatus(activity, "adult", "30", "648", cb);
        assertEquals(1, result(2).getCode());
        assertTrue(sent("/account/payStatusDb", "adult"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void statusReportsReachTheServiceOverHttps() {
        XFAntiAddictionSdk.loginStatus(activity, "over-https", "30", cb);
        assertEquals("可以登录", result(1).getMessage());
        // No port after the host: the request came to the stand-in's https port.
        assertTrue(StubServer.requests.stream().anyMatch(l -> l.startsWith("POST service.example/account/loginStatusDb ")));
    }

    @Test
    public void minorLoginShowsTheNoticeAndItsButtonSendsTheRequest() {
        XFAntiAddictionSdk.loginStatus(activity, "minor-login", "12", cb);
        Dialog notice = dialog(activity.getString(R.string.anti_addiction_login));
        // Nothing is sent while the notice is up.
        assertFalse(sent("/account/loginStatusDb", "minor-login"));
        tap(notice);
        // Tapping sends the check, and with 90 minutes left the minor gets code 1.
        assertEquals(1, result(1).getCode());
        assertTrue(sent("/account/loginStatusDb", "minor-login"));
    }

    @Test
    public void minorPaysWithinTheLimitOfTheirBandOnly() {
        // 12 years: 60 yuan is over the 50 yuan limit; the refusal waits for its button.
        XFAntiAddictionSdk.payStatus(activity, "minor-pay", "12", "60", cb);
        // The pay notice for the 12-year-old's age band comes first.
        tap(dialog(activity.getString(R.string.anti_addiction_pay8_pay16)));
        Dialog refusal = dialog("未满16周岁的用户单次充值不能超过50元");
        // No callback arrives while the refusal is showing.
        assertTrue(results.isEmpty());
        tap(refusal);
        // Code 2 comes only after the refusal's button is tapped.
        assertEquals(2, result(1).getCode());
        // 17 years: the other notice, and 60 yuan is within 100.
        XFAntiAddictionSdk.payStatus(activity, "minor-pay", "17", "60", cb);
        tap(dialog(activity.getString(R.string.anti_addiction_pay16_pay18)));
        // This is the second result in the shared list: the 17-year-old gets the other notice,
        // then passes.
        assertEquals(1, result(2).getCode());
    }

    @Test
    public void playTimeWarnsAtFiveMinutesAndLogsOutAtZeroWithCode2() {
        XFAntiAddictionSdk.loginStatus(activity, "minor-time", "12", cb);
        tap(dialog(activity.getString(R.string.anti_addiction_login)));
        assertEquals(1, result(1).getCode());

        // With 5 minutes left, a time check shows the five-minute warning.
        AntiAddictionService.playMinutes = 5;
        // onloginTime takes no callback, so the later result(2) comes through the callback given
        // to loginStatus.
        XFAntiAddictionSdk.onloginTime(activity, "minor-time", "12");
        tap(dialog(activity.getString(R.string.anti_addiction_logout5)));
        // Ends the session, which reports a logout time for the openid.
        XFAntiAddictionSdk.onlogoutTime(activity, "minor-time", "12");
        Waits.until("logoutTime", () -> sent("/account/logoutTime", "minor-time"));

        AntiAddictionService.playMinutes = 0;
        // With no time left, the logout dialog shows.
        XFAntiAddictionSdk.onloginTime(activity, "minor-time", "12");
        Dialog logout = dialog(activity.getString(R.string.anti_addiction_logout));
        // Unlike the pay refusal, code 2 arrives while the dialog is still up.
        assertEquals(2, result(2).getCode());
        tap(logout);
    }

    @Test
    public void checksOffPassBothCallsAtOnce() {
        AntiAddictionService.checksOn = false;
        // With checks off, even a 12-year-old's login and a 5-year-old's pay of 600 pass at once,
        // with the off message, no status request and no dialog.
        XFAntiAddictionSdk.loginStatus(activity, "off", "12", cb);
        XFAntiAddictionSdk.payStatus(activity, "off", "5", "600", cb);
        // Both calls must give the same result, so the order in which they arrive does not matter.
        AntiAddictionBean first = result(1), second = result(2);
        assertEquals(1, first.getCode());
        assertEquals("防沉迷系统关闭", first.getMessage());
        assertEquals(1, second.getCode());
        assertEquals("防沉迷系统关闭", second.getMessage());
        assertFalse(sent("/account/loginStatusDb", "off") || sent("/account/payStatusDb", "off"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
