/*
 * Robolectric tests cover the H5 payment SDK. They exercise order start through XFPaySdk and
 * XFPayDirector, the pay page dialog and the way its web client routes links, and the real-name,
 * phone, email and password dialogs. The RecordingWebView shadow collects each loaded URL in its
 * static urls list, which setUp clears. The callback helper appends "name code orderId" strings to
 * results, so tests compare calls in order. The director singleton holds the current params
 * between calls, so tests set the order id on it directly. Dialog checks go through top, which
 * idles the main looper first, and the dialogs accept one tap per second, so tests sleep between
 * taps.
 */
package com.xf.h5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.xf.Waits;
import com.xf.h5pay.bean.XFPayBean;
import com.xf.h5pay.dialog.H5PayDialog;
import com.xf.h5pay.dialog.InputPerfectDialog;
import com.xf.h5pay.dialog.PayAuthenticationDialog;
import com.xf.h5pay.dialog.PerfectAccountDialog;
import com.xf.h5pay.dialog.SetPerfectPasswordDialog;
import com.xf.h5pay.utlis.PayAuthenticationUtlis;
import com.xf.login.utlis.XFGetIDUtlis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.host.RecordingWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class XFPayTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        // The list is static and survives across tests, so it is emptied before each one.
        RecordingWebView.urls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XFPaySdk.init(activity, true);
    }

    /**
     * Appname and goods stay fixed so the page URL assertions can spell them out; amount and
     * extern vary per test.
     */
    private static XFPayBean bean(String amount, String extern) {
        XFPayBean b = new XFPayBean();
        b.setAmount(amount);
        b.setAppname("Security");
        b.setExtern(extern);
        b.setGoods("60钻石");
        return b;
    }

    private IXFPayCallback callback(final String name) {
        // For example, callback("first") receiving a success for order O-1 adds "first 1000 O-1".
        return (code, orderId) -> results.add(name + " " + code + " " + orderId);
    }

    private Dialog top() {
        // Idles first so a dialog shown from posted work is already counted as the latest.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private <T extends android.view.View> T view(Dialog d, String id) {
        // View ids are looked up by resource name through XFGetIDUtlis.getId rather than through R
        // fields.
        return d.findViewById(XFGetIDUtlis.getId(activity, id));
    }

    private void tap(Dialog d, String id) {
        view(d, id).performClick();
    }

    /** The pay dialogs let one tap through per second. */
    private static void nextSecond() throws InterruptedException {
        // Sleeps 50 ms past one second, so the guard's window has surely passed.
        Thread.sleep(1050);
    }

    private String prompt() {
        // Reads the message of the latest dialog, which is the alert raised by the last tap.
        return ((TextView) view(top(), "xf_tv_dialog_msg")).getText().toString();
    }

    @Test
    public void sdkPayStartsOneOrderIn2sAndTheFinishReportsItToThatCallback() {
        XFPaySdk.sdkPay(activity, bean("6", "role-1"), callback("first"));
        // A second sdkPay while the first is pending changes nothing: the params keep amount 6 and
        // role-1, and the finish goes to the first callback.
        XFPaySdk.sdkPay(activity, bean("30", "role-2"), callback("second"));
        XFPayParams params = XFPayDirector.getInstance().getXFPayParams();
        assertEquals("6", params.getAmount());
        assertEquals("role-1", params.getExtern());

        params.setOrderid("O-1"); // what the order server (a hidden address here) would answer
        // Success reports code 1000 and cancel reports code 1002, each with the order id and its
        // own toast; the second callback is never called.
        XFPayDirector.getInstance().OnXFPayFinish(activity, XFPaySdk.PAY_SUCCESS);
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        XFPayDirector.getInstance().OnXFPayFinish(activity, XFPaySdk.PAY_CANCEL);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("first 1000 O-1", "first 1002 O-1"), results);
    }

    private WebView openPayPage(String orderId) throws Exception {
        // Opens the pay page the way a real order would, setting the order id that the server
        // reply would otherwise fill in, and returns the dialog's web view.
        XFPayDirector.getInstance().initPaymentSdk(activity, bean("6", "role-9"), callback("pay"));
        XFPayDirector.getInstance().getXFPayParams().setOrderid(orderId);
        new H5PayDialog(activity).builder().show();
        return view(top(), "xf_web");
    }

    @Test
    public void payPageCarriesThePaymentAndHandlesItsLinks() throws Exception {
        WebView web = openPayPage("O-7");
        String page = null;
        // Keeps the last recorded URL with the /appp? path, which is the pay page, so earlier
        // loads are ignored.
        for (String url : RecordingWebView.urls) {
            page = url.contains("/appp?") ? url : page;
        }
        // Checks the query fields in their fixed order up to deviceid, whose value depends on the
        // device, so only the prefix is matched.
        assertTrue(page, page.contains("/appp?title=Security&desc=" + Uri.encode("60钻石") + "&price=6&backurl=xfgamepay&payway=2"
                + "&appid=1001&packageid=2001&deviceid="));
        assertTrue(page, page.contains("&body=role-9&orderid=O-7&mch_app_id="));
        Dialog pay = top();

        // A plain https link stays in the web view and is loaded there.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.sample.example/cashier");
        assertTrue(RecordingWebView.urls.contains("https://www.sample.example/cashier"));

        String wechat = "weixin://wap/pay?prepayid=wx1";
        // Without the package the weixin scheme needs, the client only toasts; once the package is
        // installed, the started activity carries the link as its data.
        web.getWebViewClient().shouldOverrideUrlLoading(web, wechat);
        assertEquals("手机没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageInfo mm = new PackageInfo();
        mm.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(mm);
        web.getWebViewClient().shouldOverrideUrlLoading(web, wechat);
        assertEquals(Uri.parse(wechat), shadowOf(activity).getNextStartedActivity().getData());

        String alipay = "alipays://platformapi/startApp?appId=20000067";
        // The alipays link starts nothing until an activity resolves the startApp URI; after that,
        // the full link is started.
        web.getWebViewClient().shouldOverrideUrlLoading(web, alipay);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.eg.android.AlipayGphone";
        app.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), app);
        web.getWebViewClient().shouldOverrideUrlLoading(web, alipay);
        assertEquals(Uri.parse(alipay), shadowOf(activity).getNextStartedActivity().getData());

        assertTrue(pay.isShowing());
        // The payresult link closes the pay dialog, and the cancel link on a second page does the
        // same.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "xfgamepay://payresult/1");
        assertFalse(pay.isShowing());

        web = openPayPage("O-8");
        pay = top();
        web.getWebViewClient().shouldOverrideUrlLoading(web, "xfgamepay://cancel");
        assertFalse(pay.isShowing());
    }

    @Test
    public void payPageGetsNamesAndExternWithReservedCharactersWhole() throws Exception {
        // The ampersand, hash, plus and space in these values would split or cut the query unless
        // encoded, so reading them back whole through getQueryParameter shows each is
        // percent-encoded.
        XFPayBean b = bean("6", "role-9&vip=1#2");
        b.setGoods("60钻石+礼包&赠品");
        b.setAppname("Security #1");
        XFPayDirector.getInstance().initPaymentSdk(activity, b, callback("pay"));
        XFPayDirector.getInstance().getXFPayParams().setOrderid("O-6");
        new H5PayDialog(activity).builder().show();
        String page = null;
        for (String url : RecordingWebView.urls) {
            page = url.contains("/appp?") ? url : page;
        }
        Uri uri = Uri.parse(page);
        assertEquals(page, "Security #1", uri.getQueryParameter("title"));
        assertEquals(page, "60钻石+礼包&赠品", uri.getQueryParameter("desc"));
        assertEquals(page, "role-9&vip=1#2", uri.getQueryParameter("body"));
        assertEquals(page, "O-6", uri.getQueryParameter("orderid"));
    }

    @Test
    public void aPaymentEndsInItsCallbackWhenItsOrderOrItsStatusCannotBeHad() throws Exception {
        // the order and status addresses are hidden here, so both requests fail
        XFPayDirector.getInstance().initPaymentSdk(activity, bean("6", "role-3"), callback("pay"));
        // Waits.until polls until the failed order request reports code 1001 with a null order id,
        // since none was set yet.
        Waits.until("the failed order's finish", () -> !results.isEmpty());
        assertEquals(Arrays.asList("pay 1001 null"), results);

        XFPayDirector.getInstance().getXFPayParams().setOrderid("O-5"); // as if the order had come
        new H5PayDialog(activity).builder().show();
        WebView web = view(top(), "xf_web");
        // The close link triggers a status query; its failure reports 1001 with the order id O-5
        // set above.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "xfgamepay://close");
        Waits.until("the failed status query's finish", () -> results.size() > 1);
        assertEquals(Arrays.asList("pay 1001 null", "pay 1001 O-5"), results);
    }

    @Test
    public void realNameDialogRefusesABadNameAndABadIdNumber() throws Exception {
        new PayAuthenticationDialog(activity).builder().show();
        Dialog auth = top();
        assertEquals("实名认证", ((TextView) view(auth, "xf_tv_title")).getText().toString());
        ((EditText) view(auth, "xf_edt_name")).setText("Tom");
        ((EditText) view(auth, "xf_edt_id_card")).setText("11010519491231002X");
        // A Latin name fails the name rule before the ID number is checked.
        tap(auth, "xf_btn_confirm");
        assertEquals("请输入正确的姓名", prompt());

        nextSecond();
        ((EditText) view(auth, "xf_edt_name")).setText("张三");
        ((EditText) view(auth, "xf_edt_id_card")).setText("110105194912310021");
        tap(auth, "xf_btn_confirm");
        assertEquals("身份证号码错误", prompt());

        nextSecond();
        // No new dialog after a valid entry means no error prompt was raised.
        int shown = ShadowDialog.getShownDialogs().size();
        ((EditText) view(auth, "xf_edt_id_card")).setText("11010519491231002X");
        tap(auth, "xf_btn_confirm");
        assertEquals(shown, ShadowDialog.getShownDialogs().size()); // sent; the hidden address fails quietly
    }

    @Test
    public void nameAndIdCardRules() {
        // Names with a middle dot pass, while a single character or any digit fails.
        assertTrue(PayAuthenticationUtlis.MatchRegular("买买提·艾力"));
        assertFalse(PayAuthenticationUtlis.MatchRegular("张"));
        assertFalse(PayAuthenticationUtlis.MatchRegular("张3"));
        // Both an 18-character number with a lowercase x and a 15-digit number pass; an impossible
        // month or day, a future birth year, or a 16-digit length fails.
        assertTrue(PayAuthenticationUtlis.isValidatedAllIdcard("11010519491231002x"));
        assertTrue(PayAuthenticationUtlis.isValidatedAllIdcard("110105491231002"));
        assertFalse(PayAuthenticationUtlis.isValidatedAllIdcard("110105491331002"));   // month 13
        assertFalse(PayAuthenticationUtlis.isValidatedAllIdcard("11010519900230001X")); // 30 February
        assertFalse(PayAuthenticationUtlis.isValidatedAllIdcard("440304209912311233")); // born in 2099
        assertFalse(PayAuthenticationUtlis.isValidatedAllIdcard("1101051949123100"));
    }

    @Test
    public void bindPhoneDialogsCheckConsentFormatAndCode() throws Exception {
        new PerfectAccountDialog(activity).builder("0").show();
        tap(top(), "xf_btn_gophone");
        Dialog input = top();
        assertEquals("绑定手机号", ((TextView) view(input, "xf_btn_next")).getText().toString());

        // After this tap the code request asks for consent, so the tap leaves consent unset.
        tap(input, "xf_iv_isconsent");
        nextSecond();
        tap(input, "xf_btn_get_verification_code");
        assertEquals("请阅读并同意《示例平台注册条款》", prompt());
        // Accepting the prompt sets consent, so the next code request reaches the phone check.
        tap(top(), "xf_btn_dialog_enter"); // agrees

        nextSecond();
        ((EditText) view(input, "xf_edt_phone")).setText("1380013");
        tap(input, "xf_btn_get_verification_code");
        assertEquals("请输入正确的手机号码", prompt());

        nextSecond();
        ((EditText) view(input, "xf_edt_phone")).setText("13800138000");
        ((EditText) view(input, "xf_edt_phone_code")).setText("12345");
        tap(input, "xf_btn_next");
        assertEquals("请输入6位数字的验证码", prompt());

        nextSecond();
        // The terms link opens a titled dialog and loads Constant.PRIVACY_POLICY in its web view.
        tap(input, "xf_tv_regulations");
        assertEquals("示例平台注册条款", ((TextView) view(top(), "xf_tv_title")).getText().toString());
        assertTrue(RecordingWebView.urls.contains(com.xf.login.Constant.PRIVACY_POLICY));

        nextSecond();
        // Type "2" switches the input to email, and an address with nothing after the @ fails.
        new InputPerfectDialog(activity).builder("0").setType("2").show();
        input = top();
        ((EditText) view(input, "xf_edt_phone")).setText("someone@");
        tap(input, "xf_btn_get_verification_code");
        assertEquals("请输入正确的邮箱地址", prompt());

        new SetPerfectPasswordDialog(activity).builder("0").setPhone("13800138000")
                .setVerification("123456").setType("1").show();
        Dialog password = top();
        // The account line shows the phone given to setPhone.
        assertEquals("账号：13800138000", ((TextView) view(password, "xf_tv_account")).getText().toString());
        ((EditText) view(password, "xf_edt_login_password")).setText("abc12");
        // A 5-character password is below the 6 to 12 range.
        tap(password, "xf_btn_next_password");
        assertEquals("密码长度为6~12位", prompt());
    }
}
