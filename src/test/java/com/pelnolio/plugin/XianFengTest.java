/*
 * Robolectric tests that drive a real MainActivity through the object the page reaches as TSH5,
 * with its servers replaced by the stub.server services. They check what those services record,
 * the URLs the web view loads, dialogs, toasts, logs, preferences and static UserData. setUp
 * clears the shared static state the checks read, then builds a fresh activity and waits for its
 * setup. Lookups scan the request log, whose lines read "METHOD host/path body", and keep the last
 * line with a given prefix. Login is simulated by opening the login dialog and posting the login
 * SDK's success message with a user bundle to its handler.
 */
package com.pelnolio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.UserData;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.module.IModule;
import com.pelnolio.module.ModuleManager;
import com.pelnolio.utils.platform.ActivityTool;
import com.xf.Waits;
import com.xf.h5pay.XFPayDirector;
import com.xf.h5pay.XFPayParams;
import com.xf.h5pay.XFPaySdk;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.main.JavaScriptFunction;
import com.xf.main.MainActivity;
import com.xf.main.R;
import com.xf.main.XfBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.host.RecordingWebView;
import stub.server.AntiAddictionService;
import stub.server.LoginService;
import stub.server.StubServer;

/** The page's calls through TSH5, XfBridge, XfModule, PelnoLio and XFOperate to XianFeng and its SDKs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class XianFengTest {
    /**
     * Each prefix ends with a space, so it matches only this endpoint and leaves the form body as
     * the rest of the line.
     */
    private static final String SDK_LOGIN = "POST mixsdk.game.example:8088/mixsdk/login ";
    private static final String LOGIN_REPORT = "POST link.tracker.example:8090/login ";
    /**
     * Built anew in setUp for each test.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Anti-addiction checks are on with 90 minutes of play left, so a minor gets in unless a
        // test lowers this.
        AntiAddictionService.checksOn = true;
        AntiAddictionService.playMinutes = 90;
        // Emptied so that prefix searches and counts see only this test's traffic.
        StubServer.requests.clear();
        RecordingWebView.urls.clear();
        // one app per test, as per process: a fresh bridge and module list
        Field bridge = XfBridge.class.getDeclaredField("sMXfBridge");
        bridge.setAccessible(true);
        bridge.set(null, null);
        ModuleManager.getInstance().getModuleList().clear();
        // each test's pay is a user's first: XFPaySdk drops a pay within 2 s of the one before
        ReflectionHelpers.setStaticField(XFPaySdk.class, "lastClickTime", 0L);
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tests start only once ActivityTool holds this activity and Constant.isshanyan is set, so
        // no check races the activity's start-up work.
        Waits.until("XianFeng's setup", () -> ActivityTool.getActivity() == activity && Constant.isshanyan);
    }

    /**
     * Reaches the platform WebView inside the page's view and asks its Robolectric shadow for the
     * object registered as TSH5, the same one the page's script calls.
     */
    private JavaScriptFunction tsh5() {
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.tencent_webview);
        return (JavaScriptFunction) shadowOf((android.webkit.WebView) x5.getView()).getJavascriptInterface("TSH5");
    }

    /**
     * Locks the URL list while scanning, because loads may be recorded while the test polls.
     */
    private static boolean pageGot(String prefix) {
        synchronized (RecordingWebView.urls) {
            return RecordingWebView.urls.stream().anyMatch(u -> u.startsWith(prefix));
        }
    }

    /** The decoded body of the last request whose line starts with start, or null. */
    private static String request(String start) {
        // Each matching line overwrites found, so the last one wins: after two logins this is the
        // second one's line.
        String found = null;
        synchronized (StubServer.requests) {
            for (String line : StubServer.requests) {
                found = line.startsWith(start) ? line : found;
            }
        }
        // The whole line is decoded at once, so an encoded & or = inside a value can no longer be
        // told apart from a separator; fields exists for those checks.
        return found == null ? null : URLDecoder.decode(found, StandardCharsets.UTF_8);
    }

    /** The form fields of the last request whose line starts with start, split and decoded as a server does. */
    private static Map<String, String> fields(String start) {
        // Holds the last matching line's text after the prefix; at least one line must match, or
        // body stays null and split throws.
        String body = null;
        synchronized (StubServer.requests) {
            for (String line : StubServer.requests) {
                body = line.startsWith(start) ? line.substring(start.length()) : body;
            }
        }
        Map<String, String> fields = new HashMap<>();
        // Splits on & before decoding, as a server does, so cpExt=cp%3D1%26x yields cp=1&x intact.
        for (String pair : body.split("&")) {
            // Limit 2 keeps any later = inside the value, and a field with no = gets an empty
            // value.
            String[] field = pair.split("=", 2);
            fields.put(field[0], URLDecoder.decode(field.length > 1 ? field[1] : "", StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The names of XianFeng's listener calls from now on; each still goes on to XfModule's listener. */
    private static List<String> listenerCalls() throws Exception {
        // Takes the first registered module as XianFeng's and reads its loginListener field from
        // IModule by reflection.
        IModule xianFeng = ModuleManager.getInstance().getModuleList().get(0);
        Field field = IModule.class.getDeclaredField("loginListener");
        field.setAccessible(true);
        final XFListener page = (XFListener) field.get(xianFeng);
        // A synchronized list, since callbacks arrive on other threads while the test reads it.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // Swaps in a proxy that records each method name and forwards the call with its arguments
        // to the old listener, so the page still sees every callback.
        xianFeng.setLoginListener((XFListener) Proxy.newProxyInstance(XFListener.class.getClassLoader(),
                new Class<?>[]{XFListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(page, args);
                }));
        return calls;
    }

    private static boolean sent(String start) {
        return request(start) != null;
    }

    /** Whether the anti-addiction service got a request on path for openid. */
    private static boolean antiAddiction(String path, String openid) {
        // Matches the service path exactly and the openid as a JSON field of the body.
        synchronized (StubServer.requests) {
            return StubServer.requests.stream().anyMatch(l -> l.startsWith("POST service.example/account/" + path + " ")
                    && l.contains("\"openid\":\"" + openid + "\""));
        }
    }

    /**
     * Joins every log message Robolectric captured for the tag, one per line.
     */
    private static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** The page's onLogin, then the login SDK's success message for openId, as its dialogs send it. */
    private void login(String openId) {
        tsh5().onLogin();
        // Waits until the latest dialog holds the shanyan_btn_login view, so the success message
        // comes while that screen is up, as it would after a user's tap.
        Waits.until("the one-key login screen", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(XFGetIDUtlis.getId(activity, "shanyan_btn_login")) != null);
        Bundle user = new Bundle();
        user.putString("openId|user", openId);
        // The token is derived from the openId so the SDK login body can be checked: o-adult gives
        // sdk-o-adult.
        user.putString("token|user", "sdk-" + openId);
        user.putString("nickname|user", "13800000000");
        Message msg = XFLoginSdk.handler.obtainMessage(0);
        msg.setData(user);
        msg.sendToTarget();
    }

    private static String idCard(int age) {
        // The date age years before today in yyyyMMdd form, between a fixed prefix and suffix, so
        // the age each test needs travels in the ID number: 30 for adults, 12 for the minor.
        return "110105" + LocalDate.now().minusYears(age).format(DateTimeFormatter.BASIC_ISO_DATE) + "0010";
    }

    private String loginBack(String uin) {
        // The exact URL the page gets after a login: the uin, the current UserData.token and "3".
        return "javascript:loginBack(\"" + uin + "\",\"" + UserData.token + "\",\"3\")";
    }

    private static long count(String start) {
        // Counts every line with the prefix; adultLogin compares the count before and after a
        // login to wait for a new line.
        return StubServer.requests.stream().filter(l -> l.startsWith(start)).count();
    }

    /** An adult's login, up to loginBack and XianFeng's login report (the last work it leaves running). */
    private void adultLogin(final String openId) {
        // Gives the openId a 30-year-old's ID number, so the login passes anti-addiction without a
        // dialog.
        LoginService.idNumbers.put(openId, idCard(30));
        // Taken before the login so that the wait needs a new login report, not one left by an
        // earlier login in the same test.
        long reports = count(LOGIN_REPORT);
        login(openId);
        Waits.until("loginBack and the login report", () -> pageGot("javascript:loginBack(") && count(LOGIN_REPORT) > reports);
    }

    @Test
    public void anAdultsLoginEndsInLoginBackAndTheNextOneTakesTheTokenPath() {
        // The first login has no saved token yet, so it goes through the SDK login with the SDK's
        // openId and token in data.
        adultLogin("o-adult");
        String sdkLogin = request(SDK_LOGIN);
        assertTrue(sdkLogin, sdkLogin.endsWith("&data={\"openId\":\"o-adult\",\"token\":\"sdk-o-adult\"}"));
        assertTrue(sdkLogin, sdkLogin.contains(" appId=1001&packageId=2001&sdkId=3&deviceId="));
        assertTrue(antiAddiction("loginStatusDb", "o-adult"));
        assertTrue(RecordingWebView.urls.contains(loginBack("o-adult")));
        // Kept to show that the second login reuses this token instead of getting a new one.
        String firstToken = UserData.token;
        assertTrue(request(LOGIN_REPORT).endsWith("&openId=o-adult"));

        // Cleared so the next contains check can only match the second login's loginBack.
        RecordingWebView.urls.clear();
        adultLogin("o-adult");
        assertEquals(firstToken, UserData.token);
        assertTrue(RecordingWebView.urls.contains(loginBack("o-adult")));
        assertTrue(request("POST mixsdk.game.example:8088/mixsdk/tokenLogin ").endsWith("&data={\"token\":\"" + firstToken + "\"}"));
        // Still one, because the second login went through tokenLogin only.
        assertEquals(1, count(SDK_LOGIN));

        // a token the server did not issue: errorcode 1 sends the login down the SDK path again
        activity.getSharedPreferences("XF_MIX_SDK_TOKEN", Context.MODE_PRIVATE).edit().putString("token", "forged").commit();
        RecordingWebView.urls.clear();
        adultLogin("o-adult");
        assertTrue(RecordingWebView.urls.contains(loginBack("o-adult")));
        // The forged token sent the third login back to the SDK login, the second such request in
        // this test.
        assertEquals(2, count(SDK_LOGIN));
    }

    @Test
    public void aMinorRefusedByAntiAddictionGetsNoLoginBackAndIsLoggedOut() {
        // No play time is left, so after the notice the minor is told the day's time is used up.
        AntiAddictionService.playMinutes = 0;
        LoginService.idNumbers.put("o-minor", idCard(12));
        login("o-minor");
        // The first dialog is the login notice, and tapping it lets the login check go out.
        tapAntiAddiction(activity.getString(R.string.anti_addiction_login));
        tapAntiAddiction("您今日的游戏时长已用完，请明天再来");
        // After the refusal, the app reports a logout time for the minor.
        Waits.until("the logout time", () -> antiAddiction("logoutTime", "o-minor"));
        assertFalse(pageGot("javascript:loginBack("));
        assertFalse(sent(SDK_LOGIN));
        // With a default of true, a false result proves that false was stored under login|xfyx.
        assertEquals(false, SPUtils.get(activity, "login|xfyx", true));
        // The float button is gone and UserData.uin is null, as after a logout.
        assertNull(floatButton());
        assertNull(UserData.uin);
    }

    private View floatButton() {
        // Searches the whole window's view tree for the float button.
        return activity.getWindow().getDecorView().findViewById(XFGetIDUtlis.getId(activity, "xf_btn_float"));
    }

    private void tapAntiAddiction(final String text) {
        // While waiting, tolerates no dialog yet or a dialog without the text view; the dialog
        // must be showing and its text must match exactly.
        Waits.until(text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : (TextView) d.findViewById(R.id.xf_tex_anti_addiction);
            return msg != null && d.isShowing() && text.equals(msg.getText().toString());
        });
        // Clicks the dialog's one button, which is how each anti-addiction dialog is dismissed.
        ShadowDialog.getLatestDialog().findViewById(R.id.xf_btn_anti_addiction).performClick();
    }

    @Test
    public void aLoginTheServerRefusesOrDoesNotAnswerFailsAndKeepsTheSavedToken() throws Exception {
        // The first login saves a token that the failed logins must not replace.
        adultLogin("o-kept");
        String token = UserData.token;
        // Hooked after that login, so only the failures below are recorded.
        List<String> calls = listenerCalls();
        RecordingWebView.urls.clear();
        // an empty openId: the login endpoint answers an error
        LoginService.idNumbers.put("", idCard(30));
        login("");
        Waits.until("the login's failure", () -> calls.contains("onLoginFailed"));
        assertFalse(pageGot("javascript:loginBack("));
        // The token saved under key token in XF_MIX_SDK_TOKEN is still the first login's.
        assertEquals(token, activity.getSharedPreferences("XF_MIX_SDK_TOKEN", Context.MODE_PRIVATE).getString("token", null));

        // nothing listens at the token-login address: its reply is empty, not JSON
        calls.clear();
        String tokenLogin = GlobalDefine.TOKEN_LOGIN;
        // Only the port changes, so the request goes to the same host where nothing listens; the
        // finally restores the static address even if the wait fails, so later tests still reach
        // the service.
        GlobalDefine.TOKEN_LOGIN = tokenLogin.replace(":8088/", ":8089/");
        try {
            // With a token saved, this login takes the token path and so hits the moved address.
            login("o-kept");
            Waits.until("the token login's failure", () -> calls.contains("onLoginFailed"));
        } finally {
            GlobalDefine.TOKEN_LOGIN = tokenLogin;
        }
        assertFalse(pageGot("javascript:loginBack("));
    }

    @Test
    public void payCreatesTheOrderAndAfterThePayCheckOpensThePayFlow() {
        // The order body is later checked against the uid that this login set.
        adultLogin("o-pay");
        tsh5().onPay("{\"Extn\":\"cp-1\",\"itemid\":\"g60\",\"GoodsName\":\"60钻石\",\"money\":\"600\",\"RoleId\":\"r9\","
                + "\"RoleName\":\"剑客\",\"ServerId\":\"s1\",\"ServerName\":\"一区\",\"RoleLevel\":\"12\"}");
        // Done once UserData.orderId is set and equals the extern of the pay flow's parameters,
        // which shows the flow was opened for this order.
        Waits.until("the pay flow", () -> UserData.orderId != null && XFPayDirector.getInstance().getXFPayParams() != null
                && UserData.orderId.equals(XFPayDirector.getInstance().getXFPayParams().getExtern()));
        String order = request("POST mixsdk.game.example:8088/mixsdk/pay/1001/2001/3? ");
        // request decodes the body, so the Chinese names compare as plain text.
        assertTrue(order, order.endsWith("&uid=" + UserData.uid + "&money=600&cpExt=cp-1&serverName=一区&roleName=剑客"));
        // The order id is expected to start with 1001, 2001 and 3 run together, the same three
        // numbers as in the pay path, followed by the uid.
        assertTrue(UserData.orderId, UserData.orderId.startsWith("100120013" + UserData.uid));
        assertTrue(antiAddiction("payStatusDb", "o-pay"));
        // The 600 in the order reaches the pay check as 6, one hundredth of it.
        assertTrue(request("POST service.example/account/payStatusDb ").contains("\"money\":\"6\""));
        XFPayParams pay = XFPayDirector.getInstance().getXFPayParams();
        assertEquals("600", pay.getAmount());
        assertEquals("60钻石", pay.getGoods());
        // The app name the pay flow is expected to carry.
        assertEquals("赤月风霜", pay.getAppName());
    }

    @Test
    public void payNamesWithSpacesAmpersandsAndEqualsReachTheServerWhole() {
        adultLogin("o-names");
        // Cleared so the wait cannot be met by an order id left in static UserData by an earlier
        // test.
        UserData.orderId = null;
        tsh5().onPay("{\"Extn\":\"cp=1&x\",\"itemid\":\"g60\",\"GoodsName\":\"60钻石\",\"money\":\"600\",\"RoleId\":\"r9\","
                + "\"RoleName\":\"剑客&A=B\",\"ServerId\":\"s1\",\"ServerName\":\"一区 新\",\"RoleLevel\":\"12\"}");
        Waits.until("the pay flow", () -> UserData.orderId != null && XFPayDirector.getInstance().getXFPayParams() != null
                && UserData.orderId.equals(XFPayDirector.getInstance().getXFPayParams().getExtern()));
        // Uses fields rather than request, because decoding the whole line would blur the & and =
        // inside these values.
        Map<String, String> order = fields("POST mixsdk.game.example:8088/mixsdk/pay/1001/2001/3? ");
        assertEquals("cp=1&x", order.get("cpExt"));
        assertEquals("一区 新", order.get("serverName"));
        assertEquals("剑客&A=B", order.get("roleName"));
        assertEquals("600", order.get("money"));
    }

    @Test
    public void anOrderTheServerRefusesFailsThePay() throws Exception {
        List<String> calls = listenerCalls();
        // Pays without a login and for 0; the test passes once the listener hears onPayFailed.
        tsh5().onPay("{\"Extn\":\"cp-0\",\"itemid\":\"g0\",\"GoodsName\":\"0钻石\",\"money\":\"0\",\"RoleId\":\"r9\","
                + "\"RoleName\":\"剑客\",\"ServerId\":\"s1\",\"ServerName\":\"一区\",\"RoleLevel\":\"12\"}");
        Waits.until("the pay's failure", () -> calls.contains("onPayFailed"));
    }

    @Test
    public void roleReportsReachTheTrackersAndEnterGameNamesTheServerAndRole() {
        // One role JSON, finished with a different level for each call.
        String role = "{\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r9\",\"roleName\":\"剑客\",\"ctime\":\"1700000000\",\"level\":";
        tsh5().onRoleCreate(role + "\"1\"}");
        tsh5().onEnterGame(role + "\"1\"}");
        tsh5().onLevelUp(role + "\"12\"}");
        String values = "serverId=s1&serverName=一区&roleId=r9&roleName=剑客&roleLevel=";
        // Each entry names the report's path segment and the level its body must end with.
        for (String report : new String[]{"create 1", "enter 1", "level 12"}) {
            String[] path = report.split(" ");
            String line = "POST link.tracker.example:8090/player/" + path[0] + " ";
            // Waits for each report in turn, since they are sent from other threads.
            Waits.until(report, () -> sent(line));
            assertTrue(request(line), request(line).endsWith(values + path[1]));
        }
        // The create and level-up events also reach a tracking SDK, seen in its log under
        // TurboAgent.
        assertTrue(logs("TurboAgent"), logs("TurboAgent").contains("onGameCreateRole roleName=剑客"));
        assertTrue(logs("TurboAgent"), logs("TurboAgent").contains("onGameUpgradeRole level=12"));
        // After these calls, Constant.SAN holds the server name and Constant.PAN the role name.
        assertEquals("一区", Constant.SAN);
        assertEquals("剑客", Constant.PAN);
    }

    @Test
    public void logoutEndsTheLogin() {
        adultLogin("o-out");
        // With a default of false, a true result proves the login stored it.
        assertEquals(true, SPUtils.get(activity, "login|xfyx", false));
        assertNotNull(floatButton());
        tsh5().onLogout();
        // Logout reports a logout time, and the login flag, float button and uin are then cleared.
        Waits.until("the logout time", () -> antiAddiction("logoutTime", "o-out"));
        assertEquals(false, SPUtils.get(activity, "login|xfyx", true));
        assertNull(floatButton());
        assertNull(UserData.uin);
    }

    @Test
    public void theSecondBackPressWithin2sExitsThroughTheSdk() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows a toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        // Runs all queued main-thread work, so a delayed exit would show up by the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The second press within 2 s kills the process; exitSdk shows in the log and the activity
        // is finishing.
        Waits.until("the exit", () -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(logs("Tracking"), logs("Tracking").contains("exitSdk"));
        assertTrue(activity.isFinishing());
    }
}
