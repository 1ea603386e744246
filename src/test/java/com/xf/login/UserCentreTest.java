/*
 * Robolectric tests cover the logged-in user centre. setUp starts StubServer, logs in by sending
 * the SDK handler a message carrying openId, token and nickname, then taps the float button to
 * open the centre dialog and keeps its web view. Tests call the page's bridge named "pelnolio" by
 * reflection, as page script would. They check the dialog, toast, clipboard content, started
 * activity or stored value each call leaves. Login callbacks land in calls, tap resets the static
 * click guard before each click, and the helpers idle the main looper so posted work finishes
 * before assertions.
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
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.xf.Waits;
import com.xf.login.dialog.CommonQuestionDetaDialog;
import com.xf.login.dialog.CommonQuestionDialog;
import com.xf.login.dialog.MyQuestionDialog;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stub.host.RecordingWebView;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class UserCentreTest {
    private Activity act;
    private WebView web;
    private Message login;
    private final List<String> calls = new ArrayList<>();

    /** Logs in as the dialogs report a login, then opens the user centre from the float button. */
    @Before
    public void setUp() {
        StubServer.start();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Static config is set before onLogin so the login flow reads these values.
        Constant.APPID = "1001";
        Constant.isshanyan = false;
        XFLoginSdk.onLogin(act, new XFLoginInterface() {
            @Override
            public void OnLoginSuccess(int code, String appid, String token, String openId) {
                // Records code and openId; switching accounts is expected to add "login 4 " with
                // an empty openId.
                calls.add("login " + code + " " + openId);
            }

            @Override
            public void GetUserInfo(int code, String msg, String age) {
            }
        });
        Bundle b = new Bundle();
        b.putString("openId|user", "o-77");
        b.putString("token|user", "t-77");
        b.putString("nickname|user", "13800001111");
        // Kept as a template: each login sends a copy made with Message.obtain, because Android
        // refuses to send a message instance that is already in use.
        login = XFLoginSdk.handler.obtainMessage(0);
        login.setData(b);
        tap(floatButtonAfterLogin());
        web = (WebView) view(ShadowDialog.getLatestDialog(), "xf_wv_float");
    }

    private View floatButtonAfterLogin() {
        // Logs in again and returns the float button that the login adds to the activity's window,
        // or null if absent.
        XFLoginSdk.handler.sendMessage(Message.obtain(login));
        shadowOf(Looper.getMainLooper()).idle();
        return floatButton();
    }

    private View floatButton() {
        return act.getWindow().getDecorView().findViewById(XFGetIDUtlis.getId(act, "xf_btn_float"));
    }

    private View view(Dialog dialog, String id) {
        return dialog.findViewById(XFGetIDUtlis.getId(act, id));
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private void tap(View v) {
        // Zeroing lastClickTime lets XfUtlisApplication's repeat-click guard accept every tap;
        // performClick returning true confirms a click listener was set.
        ReflectionHelpers.setStaticField(XfUtlisApplication.class, "lastClickTime", 0L);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a TextView with exactly this text, so a test can tell which dialog
     * opened without knowing its view ids.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Calls the user-centre page's bridge as the page does. */
    private void page(String call, String arg) throws Exception {
        Object js = shadowOf(web).getJavascriptInterface("pelnolio");
        // Picks the no-argument or single-String overload, and requires @JavascriptInterface
        // because WebView exposes only annotated methods to page script.
        Method m = arg == null ? js.getClass().getMethod(call) : js.getClass().getMethod(call, String.class);
        assertTrue(call, m.isAnnotationPresent(JavascriptInterface.class));
        if (arg == null) {
            m.invoke(js);
        } else {
            m.invoke(js, arg);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachPageCallOpensItsDialogWithTheValuesPassed() throws Exception {
        // The centre page URL ends with the openId and token from the login bundle.
        assertTrue(RecordingWebView.urls.get(RecordingWebView.urls.size() - 1).endsWith("&openId=o-77&token=t-77"));
        // Each row holds the bridge method, its argument or null, and the text the new dialog must
        // show, or null when the call only toasts; toasts are matched in order against the toasts
        // array.
        String[][] rows = {
                {"pelnolio_updatePwd", null, "修改密码"},
                {"pelnolio_completeUser", null, "绑定账号"},
                {"pelnolio_completePhone", null, "绑定手机"},
                {"pelnolio_bundIdnum", null, "实名认证"},
                {"pelnolio_questionSubmit", null, "联系客服"},
                {"pelnolio_myQuestion", "q-7", "我的问题"},
                {"pelnolio_getGiftCode", "{\"type\":\"3\",\"msg\":\"GIFT-88\"}", "GIFT-88"},
                {"pelnolio_getGiftCode", "{\"type\":\"0\"}", "绑定账号"},
                {"pelnolio_getGiftCode", "{\"type\":\"1\"}", "领取此福利需要先实名认证"},
                {"pelnolio_getGiftCode", "{\"type\":\"4\"}", "领取此福利需要先完善手机号"},
                {"pelnolio_showMessage", "余额不足", null},
                {"pelnolio_wechatCopy", "xf_wx01", null},
                {"pelnolio_openQQ", "mqqwpa://im/chat?uin=1", null},
        };
        String[] toasts = {"余额不足", "复制成功，请打开微信添加关注！", "请先安装并登录QQ"};
        int toast = 0;
        for (String[] row : rows) {
            Dialog before = ShadowDialog.getLatestDialog();
            page(row[0], row[1]);
            Dialog top = ShadowDialog.getLatestDialog();
            if (row[2] != null) {
                // top != before proves a new dialog opened, and dismissing it keeps the next row
                // from seeing it.
                assertTrue(row[0] + " " + row[1], top != before && top.isShowing() && shows(top.getWindow().getDecorView(), row[2]));
                top.dismiss();
            } else {
                assertEquals(row[0], toasts[toast++], ShadowToast.getTextOfLatestToast());
            }
        }
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // The wechatCopy row put its argument on the clipboard.
        assertEquals("xf_wx01", cm.getText().toString());

        // 礼包码可复制；其他类型不给复制按钮
        page("pelnolio_getGiftCode", "{\"type\":\"3\",\"msg\":\"GIFT-88\"}");
        Dialog gift = ShadowDialog.getLatestDialog();
        // A type 3 gift offers a copy button that copies msg; a type 5 gift hides the button.
        tap(view(gift, "xf_btn_copy"));
        assertEquals("GIFT-88", cm.getText().toString());
        page("pelnolio_getGiftCode", "{\"type\":\"5\",\"msg\":\"已领完\"}");
        assertEquals(View.GONE, view(ShadowDialog.getLatestDialog(), "xf_btn_copy").getVisibility());

        // QQ 已安装：聊天链接交给离屏页面打开
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once the package the bridge checks is installed, the chat link is loaded in a web view
        // instead of the earlier toast.
        shadowOf(act.getPackageManager()).installPackage(qq);
        page("pelnolio_openQQ", "https://qm.qq.com/chat?k=9");
        assertTrue(RecordingWebView.urls.contains("https://qm.qq.com/chat?k=9"));

        page("pelnolio_saveHeadimg", "u-5");
        assertEquals("u-5", Constant.UID);
        // saveHeadimg stores its argument in Constant.UID and starts an activity for result with
        // request code 51993.
        assertEquals(51993, shadowOf(act).getNextStartedActivityForResult().requestCode);

        page("pelnolio_changeUser", null);
        assertNull(floatButton());
        // Changing user removes the float button, stores false under login|xfyx and reports code 4
        // with an empty openId.
        assertEquals(false, SPUtils.get(act, "login|xfyx", true));
        assertEquals("login 4 ", calls.get(calls.size() - 1));
    }

    @Test
    public void userCentreOffersToHideTheFloatButtonAndOpensTheAccountCentre() {
        Dialog centre = ShadowDialog.getLatestDialog();
        // The hide button opens a confirm dialog: cancel keeps the float button, while hidden
        // removes it and closes the centre.
        tap(view(centre, "xf_btn_hide"));
        tap(view(ShadowDialog.getLatestDialog(), "xf_iv_float_cancel"));
        assertNotNull(floatButton());
        tap(view(centre, "xf_btn_hide"));
        tap(view(ShadowDialog.getLatestDialog(), "xf_iv_float_hidden"));
        assertNull(floatButton());
        assertFalse(centre.isShowing());

        // The button was removed above, so logging in again brings it back before the centre is
        // reopened.
        tap(floatButtonAfterLogin());
        centre = ShadowDialog.getLatestDialog();
        tap(view(centre, "xf_btn_account"));
        Dialog account = ShadowDialog.getLatestDialog();
        assertEquals("账户中心", text(account, "xf_tv_title"));
        // Switching account closes both dialogs, removes the float button and reports code 4.
        tap(view(account, "xf_ll_switch_account"));
        assertFalse(account.isShowing() || centre.isShowing());
        assertNull(floatButton());
        assertEquals("login 4 ", calls.get(calls.size() - 1));
    }

    @Test
    public void eachQuestionListDetailAndOperationReportStopsItsRequestQueue() throws Exception {
        // Baseline of Waits.volleyThreads; each dialog's request queue must be stopped once its
        // request ends, so the count falls back to this value.
        long before = Waits.volleyThreads();
        new MyQuestionDialog(act).builder().show();
        Waits.until("the question list's queue to stop", () -> Waits.volleyThreads() <= before);
        new CommonQuestionDialog(act).builder().show();
        Waits.until("the first category's queue to stop", () -> Waits.volleyThreads() <= before);
        // Switching to the second category starts another request.
        tap(view(ShadowDialog.getLatestDialog(), "xf_btn_type2"));
        Waits.until("the second category's queue to stop", () -> Waits.volleyThreads() <= before);
        new CommonQuestionDetaDialog(act).builder().setQuestionId("q-3").show();
        Waits.until("the question detail's queue to stop", () -> Waits.volleyThreads() <= before);
        // 实名认证窗口一打开就上报操作
        page("pelnolio_bundIdnum", null);
        Waits.until("the operation report's queue to stop", () -> Waits.volleyThreads() <= before);
    }

    @Test
    public void customerServiceFormTakesOnlyADescribedProblemAndAPickedPicture() throws Exception {
        page("pelnolio_questionSubmit", null);
        Dialog form = ShadowDialog.getLatestDialog();
        // An empty description is refused before any picture check.
        tap(view(form, "xf_btn_submit"));
        assertEquals("详情描述不能为空", text(ShadowDialog.getLatestDialog(), "xf_tv_dialog_msg"));
        ShadowDialog.getLatestDialog().dismiss();

        tap(view(form, "xf_ll_select"));
        // The picker result is fed back through XFLoginSdk.onActivityResult with the same request
        // code, 51990.
        assertEquals(51990, shadowOf(act).getNextStartedActivityForResult().requestCode);
        File png = new File(act.getCacheDir(), "shot.png");
        assertTrue(png.createNewFile());
        File txt = new File(act.getCacheDir(), "notes.txt");
        XFLoginSdk.onActivityResult(act, 51990, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
        shadowOf(Looper.getMainLooper()).idle();
        // A .txt file leaves the path empty and toasts; the png path is then shown.
        assertEquals("", text(form, "xf_tv_path"));
        assertEquals("请选择gif、jpg或png图片", ShadowToast.getTextOfLatestToast());
        XFLoginSdk.onActivityResult(act, 51990, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(png.getPath(), text(form, "xf_tv_path"));

        // 选了图片还没上传：不提交
        ((TextView) view(form, "xf_etx_data")).setText("充值没到账");
        tap(view(form, "xf_btn_submit"));
        assertEquals("请先上传图片", text(ShadowDialog.getLatestDialog(), "xf_tv_dialog_msg"));
        ShadowDialog.getLatestDialog().dismiss();

        // 上传地址是隐藏的：上传在失败分支结束
        tap(view(form, "xf_btn_upload"));
        // Waits until a dialog with a message view appears, since the upload fails on a background
        // request.
        Waits.until("the upload failure", () -> view(ShadowDialog.getLatestDialog(), "xf_tv_dialog_msg") != null);
        assertTrue(text(ShadowDialog.getLatestDialog(), "xf_tv_dialog_msg").startsWith("上传失败"));
    }
}
