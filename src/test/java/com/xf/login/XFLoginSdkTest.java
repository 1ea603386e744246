/*
 * Robolectric tests that drive the login SDK through its dialogs and its main-thread handler, with
 * a stub server answering network calls and a shadow WebView recording loaded pages. Each test
 * starts the stub server, builds a plain activity, sets the ids and key in Constant, marks one-key
 * login as not ready and runs XFLoginSdk.onDestroy. The helpers find views by resource name and
 * treat the newest dialog as the current screen. Before each tap they zero the dialogs' static
 * click time, and they post Bundle messages straight to XFLoginSdk.handler. Game callbacks are
 * recorded as text in calls, so assertions compare exact strings in the order they arrived.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xf.Waits;
import com.xf.login.adapter.MyBaseAdapter;
import com.xf.login.dialog.AuthenticationDialog;
import com.xf.login.dialog.FastGameDialog;
import com.xf.login.dialog.InputDialog;
import com.xf.login.dialog.LoginDialog;
import com.xf.login.dialog.LoginImmediatelyDialog;
import com.xf.login.dialog.SetNewPasswordDialog;
import com.xf.login.dialog.SetPasswordDialog;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUserDataUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stub.host.RecordingWebView;
import stub.server.LoginService;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class XFLoginSdkTest {
    private Activity act;
    /**
     * Each callback appends one line, either "login code appid token openId" or "info code msg
     * age"; empty values leave bare spaces, so "login 2 1001  " is code 2 with an empty token and
     * openId.
     */
    private final List<String> calls = new ArrayList<>();
    private final XFLoginInterface game = new XFLoginInterface() {
        @Override
        public void OnLoginSuccess(int code, String appid, String token, String openId) {
            calls.add("login " + code + " " + appid + " " + token + " " + openId);
        }

        @Override
        public void GetUserInfo(int code, String msg, String age) {
            calls.add("info " + code + " " + msg + " " + age);
        }
    };

    @Before
    public void setUp() {
        StubServer.start();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.APPID = "1001";
        Constant.PACKAGEID = "2001";
        Constant.APPKEY = "xf-app-key";
        Constant.isshanyan = false;
        // Runs the SDK teardown at the end of setup, after Constant is filled, so every test
        // begins from the state onDestroy leaves.
        XFLoginSdk.onDestroy();
    }

    private View view(Dialog dialog, String id) {
        // Ids are resolved by layout name against the activity; findViewById yields null when the
        // dialog has no such view, and promptAfter relies on that.
        return dialog.findViewById(XFGetIDUtlis.getId(act, id));
    }

    private Dialog top() {
        // This is the last dialog Robolectric saw shown, which may since have been dismissed; the
        // tests use it as the screen currently on top.
        return ShadowDialog.getLatestDialog();
    }

    private void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    /** Taps past the global 1 s debounce of the dialogs. */
    private void tap(View v) {
        // Order matters: the debounce is cleared first, performClick must find a listener, and the
        // main looper is idled so posted work and newly opened dialogs exist before the caller
        // asserts.
        undebounce();
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void undebounce() {
        try {
            // The static field is written through reflection with a null owner, and setting it to
            // 0 makes the next click look far more than 1 s after the previous one.
            Field last = XfUtlisApplication.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the button and returns the message of the prompt it opened (null if none). */
    private String promptAfter(Dialog dialog, String button) {
        // A prompt counts only if tapping changed the newest dialog and that dialog has a message
        // view; otherwise the tap went on to another screen or did nothing, and the result is
        // null.
        Dialog before = top();
        tap(view(dialog, button));
        Dialog prompt = top();
        if (prompt == before || view(prompt, "xf_tv_dialog_msg") == null) {
            return null;
        }
        // The prompt is dismissed so it does not stay over the form; its views still exist, so
        // reading the text afterwards works.
        prompt.dismiss();
        return ((TextView) view(prompt, "xf_tv_dialog_msg")).getText().toString();
    }

    private void post(int what, String... keyValues) {
        // keyValues alternate key and value, so post(2, "msg|user", "密码错误") puts one entry in the
        // Bundle; an odd count would fail at keyValues[i + 1].
        Message msg = XFLoginSdk.handler.obtainMessage();
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        msg.setData(b);
        msg.what = what;
        XFLoginSdk.handler.sendMessage(msg);
        // Idling here lets the handler finish before post returns, so callers can assert on calls
        // and prefs right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View floatButton() {
        // The float button is searched in the activity's decor view; null means it is not
        // attached.
        return act.getWindow().getDecorView().findViewById(XFGetIDUtlis.getId(act, "xf_btn_float"));
    }

    private Object field(Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared on the owner's own class, not on its
        // superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void handlerMessagesReachTheGameAndRecordTheCurrentLogin() {
        // The stub account server gives o-1 an id number born 2000-01-01, which later drives the
        // age in GetUserInfo.
        LoginService.idNumbers.put("o-1", "110105200001010032");
        XFLoginSdk.onLogin(act, game);
        // With no saved account and one-key login not ready, the first screen is the login home.
        assertNotNull("no saved account: the login home opens", view(top(), "xf_ll_login_home"));

        // Message 0 is a full login: the game gets code 0 with Constant.APPID, the session goes
        // into prefs under the |xfyx keys, and the float button is added.
        post(0, "openId|user", "o-1", "token|user", "t-1", "nickname|user", "13800000000");
        assertEquals("login 0 1001 t-1 o-1", calls.get(0));
        assertEquals(true, SPUtils.get(act, "login|xfyx", false));
        assertEquals("t-1", SPUtils.get(act, "token|xfyx", ""));
        assertEquals("o-1", SPUtils.get(act, "openId|xfyx", ""));
        assertEquals("13800000000", SPUtils.get(act, "nickname|xfyx", ""));
        assertNotNull("float button after login", floatButton());
        // GetUserInfo comes back from a network call, so the test polls instead of idling once.
        Waits.until("GetUserInfo", () -> calls.size() == 2);
        // Born on 1 January 2000, the user is already year − 2000 on any day of the year, so the
        // expected age needs no birthday check.
        assertEquals("info 1 已实名，成年 " + (LocalDate.now().getYear() - 2000), calls.get(1));

        // Message 3 only updates the stored nickname; no callback reaches the game.
        post(3, "openId|user", "o-2", "token|user", "t-2", "nickname|user", "a@b.com");
        assertEquals("password login only records", 2, calls.size());
        assertEquals("a@b.com", SPUtils.get(act, "nickname|xfyx", ""));

        // Message 2 reports a failure with an empty token and openId and shows the server's
        // message as a toast.
        post(2, "msg|user", "密码错误");
        assertEquals("login 2 1001  ", calls.get(2));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // Message 4 reports code 4, clears the login flag and removes the float button.
        post(4);
        assertEquals("login 4 1001  ", calls.get(3));
        assertEquals(false, SPUtils.get(act, "login|xfyx", true));
        assertNull("float button gone after switching", floatButton());
    }

    @Test
    public void floatButtonOpensTheUserCentreUntilLogoutAndAnUnverifiedUserHasNoAge() {
        XFLoginSdk.onLogin(act, game);
        post(0, "openId|user", "o-9", "token|user", "t-9", "nickname|user", "游客9");
        Waits.until("GetUserInfo", () -> calls.size() == 2);
        // o-9 has no id number on the stub, so the info callback reads code 0, unverified, age 0.
        assertEquals("info 0 未实名认证 0", calls.get(1));

        tap(floatButton());
        Dialog centre = top();
        assertNotNull(view(centre, "xf_wv_float"));
        String page = RecordingWebView.urls.get(RecordingWebView.urls.size() - 1);
        // The user-centre page carries appId and packageId from Constant and then the login's
        // openId and token, in that order.
        assertTrue(page, page.endsWith("?appId=1001&packageId=2001&openId=o-9&token=t-9"));

        XFLoginSdk.onLogout(act);
        // Logout's effects are only checked after an idle, because its view and dialog changes are
        // handled on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatButton());
        assertFalse(centre.isShowing());
        assertEquals(false, SPUtils.get(act, "login|xfyx", true));
    }

    @Test
    public void firstScreenIsOneKeyLoginWhenReadyElseTheSavedAccounts() {
        // A saved account is stored as three prefs keyed "<user>|openId", "<user>|token" and
        // "<user>|nickname"; with one-key login not ready, onLogin shows that account first.
        SPUtils.put(act, "13800000000|openId", "o-1");
        SPUtils.put(act, "13800000000|token", "t-1");
        SPUtils.put(act, "13800000000|nickname", "13800000000");
        XFLoginSdk.onLogin(act, game);
        assertEquals("13800000000", ((TextView) view(top(), "xf_text_account")).getText().toString());

        XFLoginSdk.init(act, false);
        assertEquals("xf-shanyan-app", Constant.appid_shanyan);
        // init sets the one-key app id at once, but readiness only becomes true after the main
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("Shanyan ready", Constant.isshanyan);
        XFLoginSdk.onLogin(act, game);
        Dialog auth = top();
        // On the one-key auth page, the number is typed into the stub's field and the login tap
        // must close the page.
        type(auth, "shanyan_et_number", "13900000000");
        tap(view(auth, "shanyan_btn_login"));
        assertFalse("the login button's answer closes the auth page", auth.isShowing());

        XFLoginSdk.onLogin(act, game);
        // The auth page's first custom view is the "other ways" link, which leads back to the
        // login home.
        TextView other = (TextView) view(top(), "shanyan_custom_view_0");
        assertEquals("其他方式登录", other.getText().toString());
        tap(other);
        assertNotNull(view(top(), "xf_ll_login_home"));
    }

    @Test
    public void cancellingOneKeyLoginFallsBackToTheLoginHome() {
        XFLoginSdk.init(act, false);
        shadowOf(Looper.getMainLooper()).idle();
        XFLoginSdk.onLogin(act, game);
        // Backing out of the one-key auth page is treated as a cancel, and after an idle the login
        // home is shown.
        top().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view(top(), "xf_ll_login_home"));
    }

    @Test
    public void phoneCodeRequestStopsItsQueue() {
        XFLoginSdk.onLogin(act, game);
        // Counts the request-queue threads before the dialog opens, so the later wait can tell
        // whether the code request's queue was stopped.
        long before = Waits.volleyThreads();
        new InputDialog(act).builder(0).setTitle("手机验证码登录").setButtonText("获取验证码").setType("3").show();
        Dialog phone = top();
        type(phone, "xf_edt_phone", "13800000000");
        tap(view(phone, "xf_btn_get_verification_code"));
        // The stub's answer to this request ends in the failure callback, code 2 with empty
        // fields.
        Waits.until("the account check's failure", () -> calls.contains("login 2 1001  "));
        Waits.until("the request queue to stop", () -> Waits.volleyThreads() <= before);
    }

    /** The identity check as a guest login and the login strip run it after the account server's yes. */
    @Test
    public void failedIdentityCheckReportsALoginFailure() {
        XFLoginSdk.onLogin(act, game);
        Bundle b = new Bundle();
        b.putString("openId|user", "o-1");
        // The guest dialog is shown first because IdentityValidation is checked to leave it
        // showing so the guest can retry.
        FastGameDialog guest = new FastGameDialog(act).builder().setTitle("快速游戏").setType("2").setFastGame("游客1");
        guest.show();
        // IdentityValidation is called directly with a Bundle holding only openId and a fresh
        // message from the SDK handler, skipping the account-server step that would normally come
        // before it.
        guest.IdentityValidation(b, XFLoginSdk.handler.obtainMessage());
        Waits.until("the guest's failure report", () -> calls.contains("login 2 1001  "));
        assertTrue("the guest can try again", top().isShowing());

        calls.clear();
        // Type "4" builds the login strip for a saved account; it is not shown before
        // IdentityValidation runs.
        LoginDialog strip = new LoginDialog(act).builder().setUserName("13800000000").setToken("t-1").setTypeLogin("4");
        strip.IdentityValidation(b, XFLoginSdk.handler.obtainMessage());
        Waits.until("the strip's failure report", () -> {
            // Each poll moves the main looper's clock one second ahead, so delayed posts on the
            // strip's failure path get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return calls.contains("login 2 1001  ");
        });
        assertNotNull("back to the login form", view(top(), "xf_ll_login_immediately"));
    }

    @Test
    public void guestLoginToTheHiddenAccountAddressEndsInFailure() throws Exception {
        // Marks external storage as mounted so the guest's encrypted user-data file can be written
        // under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        XFLoginSdk.onLogin(act, game);
        Dialog home = top();
        tap(view(home, "xf_btn_guest_login"));
        assertFalse(home.isShowing());
        assertEquals("游客", ((TextView) view(top(), "xf_tv_login_account")).getText().toString());
        // Guest login calls the server in the background, so the failure callback is awaited.
        Waits.until("the failure callback", () -> !calls.isEmpty());
        assertEquals("login 2 1001  ", calls.get(0));

        // the guest's device id survives in the encrypted file when the prefs lose it
        String uin = (String) SPUtils.get(act, "md5|kgame", "");
        // The device id kept in prefs is 32 characters long, the length of an MD5 hex digest.
        assertEquals(32, uin.length());
        File file = new File(Environment.getExternalStorageDirectory(), "XfGame/1001/2001/XfGameUserData");
        // The file under XfGame/<appid>/<packageid> is read whole, and the id must not appear in
        // it as plain text.
        assertFalse(new String(Files.readAllBytes(file.toPath())).contains(uin));
        SPUtils.remove(act, "md5|kgame");
        // With the prefs entry removed, getDeviceUin has to read the id back from that file.
        assertEquals(uin, XfUserDataUtlis.getDeviceUin(act));
    }

    @Test
    public void eachScreenRejectsBadInput() {
        new LoginImmediatelyDialog(act).builder().setTitle("账号密码登录").setType("1").show();
        Dialog login = top();
        // Checks run in order: an empty account is reported before an empty password, and "abc"
        // fails the account format once both are filled.
        assertEquals("请输入账号", promptAfter(login, "xf_btn_login"));
        type(login, "xf_edt_account", "13800000000");
        assertEquals("请输入密码", promptAfter(login, "xf_btn_login"));
        type(login, "xf_edt_account", "abc");
        type(login, "xf_edt_password", "123456");
        assertEquals("请输入正确的账号", promptAfter(login, "xf_btn_login"));

        new InputDialog(act).builder(0).setTitle("手机验证码登录").setButtonText("获取验证码").setType("3").show();
        Dialog phone = top();
        type(phone, "xf_edt_phone", "1380000000");
        // Ten digits is one short of a phone number, and both the code button and the next button
        // check the phone first.
        assertEquals("请输入正确的手机号码", promptAfter(phone, "xf_btn_get_verification_code"));
        assertEquals("请输入正确的手机号码", promptAfter(phone, "xf_btn_next"));
        type(phone, "xf_edt_phone", "13800000000");
        type(phone, "xf_edt_phone_code", "12345");
        // The code must be exactly 6 digits, so 12345 fails.
        assertEquals("请输入6位数字的验证码", promptAfter(phone, "xf_btn_next"));
        // Consent starts out given, since the step above got past it; this tap withdraws it, and
        // both buttons then ask for it.
        tap(view(phone, "xf_iv_isconsent"));
        assertEquals("请阅读并同意《示例平台注册条款》", promptAfter(phone, "xf_btn_next"));
        assertEquals("请阅读并同意《示例平台注册条款》", promptAfter(phone, "xf_btn_get_verification_code"));

        new SetPasswordDialog(act).builder(0).setTitle("注册账号").setPhone("13800000000").setVerification("123456")
                .setType("3").setTypeLogin("2").show();
        Dialog set = top();
        type(set, "xf_edt_login_password", "12345");
        // Passwords must be 6 to 12 characters, so 5 fails.
        assertEquals("密码长度为6~12位", promptAfter(set, "xf_btn_next_password"));

        new SetNewPasswordDialog(act).builder(0).setTitle("找回密码").setPhone("13800000000").setVerification("123456")
                .setType("5").setTypeLogin("2").show();
        Dialog reset = top();
        type(reset, "xf_edt_new_password", "12345");
        assertEquals("密码长度为6~12位", promptAfter(reset, "xf_btn_next_new_password"));
        type(reset, "xf_edt_new_password", "123456");
        // The new-password form checks length, then an empty repeat field, then a mismatch.
        assertEquals("请再次输入新密码", promptAfter(reset, "xf_btn_next_new_password"));
        type(reset, "xf_edt_new_password_again", "654321");
        assertEquals("输入的新密码不一致", promptAfter(reset, "xf_btn_next_new_password"));

        Bundle b = new Bundle();
        b.putString("openId|user", "o-1");
        new AuthenticationDialog(act).builder(0).setBundle(b).setUserName("13800000000").show();
        Dialog cert = top();
        type(cert, "xf_edt_name", "Zhang San");
        // Latin letters fail the name check, while a name with a middle dot passes it and reaches
        // the id check.
        assertEquals("请输入正确的姓名", promptAfter(cert, "xf_btn_confirm"));
        type(cert, "xf_edt_name", "买买提·艾力");
        type(cert, "xf_edt_id_card", "110105200001010039");
        // Each bad id here has a correct check digit for its first 17 digits, so it fails only on
        // what its message names; for 11010520000101003 the weighted sum is 65, 65 mod 11 is 10,
        // and 10 maps to 2, so ...0032 passes and ...0039 fails.
        assertEquals("checksum", "身份证号码错误", promptAfter(cert, "xf_btn_confirm"));
        type(cert, "xf_edt_id_card", "110105200002300031");
        assertEquals("no 30 February", "身份证号码错误", promptAfter(cert, "xf_btn_confirm"));
        type(cert, "xf_edt_id_card", "990105200001010036");
        assertEquals("no region 99", "身份证号码错误", promptAfter(cert, "xf_btn_confirm"));
        type(cert, "xf_edt_id_card", "110105200001010032");
        assertNull("a valid name and id go on to the certification", promptAfter(cert, "xf_btn_confirm"));
        type(cert, "xf_edt_id_card", "11010520000101106x");
        // For 1101052000010110 6 the weighted sum is 79, 79 mod 11 is 2, which maps to X, and a
        // lower-case x is accepted.
        assertNull("check character X", promptAfter(cert, "xf_btn_confirm"));
        type(cert, "xf_edt_id_card", "110105000101003");
        // The 15-digit form has no check digit and a two-digit year.
        assertNull("15-digit id", promptAfter(cert, "xf_btn_confirm"));
    }

    @Test
    public void savedAccountListPicksAndDeletes() throws Exception {
        for (String user : new String[]{"13800000000", "a@b.com"}) {
            SPUtils.put(act, user + "|openId", "o-" + user);
            SPUtils.put(act, user + "|token", "t-" + user);
            SPUtils.put(act, user + "|nickname", user);
        }
        // The guest account is kept under its own |kgame keys, apart from the per-user keys, and
        // login|xfyx marks a current login.
        SPUtils.put(act, "nickname|kgame", "游客7");
        SPUtils.put(act, "openid|kgame", "o-g");
        SPUtils.put(act, "token|kgame", "t-g");
        SPUtils.put(act, "login|xfyx", true);
        LoginImmediatelyDialog screen = new LoginImmediatelyDialog(act).builder().setTitle("切换账号").setType("5");
        screen.show();
        Dialog dialog = top();
        tap(view(dialog, "xf_btn_select_account_two"));
        // The list view and the picked token are private fields of the screen, read through
        // reflection.
        ListView list = (ListView) field(screen, "xf_ll_login_select");
        MyBaseAdapter<?> adapter = (MyBaseAdapter<?>) list.getAdapter();
        assertEquals(3, adapter.getCount());

        List<String> names = new ArrayList<>();
        // Row order is not assumed: names are collected first and rows are then found by indexOf.
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(XFGetIDUtlis.getId(act, "xf_tv_login_select_phone"))).getText().toString());
        }
        int mail = names.indexOf("a@b.com");
        undebounce();
        // An item click has no tap helper, so the debounce is cleared by hand; the click takes
        // effect without an idle.
        list.performItemClick(null, mail, mail);
        assertEquals("a@b.com", ((TextView) view(dialog, "xf_text_account")).getText().toString());
        // Picking a row fills the account field and loads that user's token from "<user>|token".
        assertEquals("t-a@b.com", field(screen, "token"));

        int guest = names.indexOf("游客7");
        tap(adapter.getView(guest, null, list).findViewById(XFGetIDUtlis.getId(act, "xf_btn_delete_login_select_phone")));
        // Deleting the guest row removes all three |kgame keys.
        assertFalse(SPUtils.contains(act, "token|kgame") || SPUtils.contains(act, "nickname|kgame") || SPUtils.contains(act, "openid|kgame"));
        assertEquals(2, adapter.getCount());
        // Deleting a row clears login|xfyx only when it is row 0, so this checks that row 0 is the
        // current login.
        assertEquals("row 0 carries the current login", guest == 0, !SPUtils.contains(act, "login|xfyx"));

        // Deletes from the top until the list is empty; each deletion must remove that user's
        // three keys.
        while (adapter.getCount() > 0) {
            String user = ((TextView) adapter.getView(0, null, list).findViewById(XFGetIDUtlis.getId(act, "xf_tv_login_select_phone"))).getText().toString();
            tap(adapter.getView(0, null, list).findViewById(XFGetIDUtlis.getId(act, "xf_btn_delete_login_select_phone")));
            assertFalse(SPUtils.contains(act, user + "|token") || SPUtils.contains(act, user + "|openId") || SPUtils.contains(act, user + "|nickname"));
        }
        assertFalse(SPUtils.contains(act, "login|xfyx"));
        assertFalse(dialog.isShowing());
        // Emptying the list closes the switch screen and opens the first-login screen with its
        // one-login view visible.
        assertEquals("登录星辰游戏账号", ((TextView) view(top(), "xf_tv_title")).getText().toString());
        assertEquals(View.VISIBLE, view(top(), "xf_view_login_one").getVisibility());
    }
}
