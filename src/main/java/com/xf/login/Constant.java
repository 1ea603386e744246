/*
 * Holds the SDK's mutable global settings and the endpoint addresses used by the login and client
 * code. Most addresses are built at class load by decrypting hex strings with getUrl and appending
 * paths to one of three base addresses. HttpCheck starts a chain of probe requests that run one
 * after another. A failed probe moves on to the next one, and a successful second or third probe
 * swaps in new base addresses and calls switchUrls to rebase every derived address. The class also
 * offers a device id lookup, an eleven-digit check, an email format check, an app icon lookup and
 * the Des text helpers.
 */
package com.xf.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.xf.login.utlis.Des;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constant {

    //闪验
    public static String appid_shanyan="";
    public static String appkey_shanyan="";

    public static boolean isshanyan = false;
    public static boolean isShanyanlogin = false;
    public static boolean ORIENTATION = false;
    public static String SDK_VERSION="1.0.1";
    public static String APPID="";
    public static String APPKEY="";
    public static String PACKAGEID="";
    public static String SAN="";
    public static String PAN="";
    public static String UID="";
    public static boolean MESSAGESTATUS=false;
    //备用域名检测地址
    private static String proxy3sdk_xf_check = getUrl("1ffd35ba1fa8de7b533124e63bed062fefdf93146880b178ae223f1f8d1144582b637e6cf0c2e54ef8f41425214851027956be4f8bfc2901");
    /**
     * Probe addresses for the second and third checks; like every getUrl field they become null if
     * decryption fails, because Constant.getUrl returns null on error.
     */
    private static String proxy3sdk_5199_check = getUrl("1ffd35ba1fa8de7b533124e63bed062ff033963ce2f2b344d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");
    private static String proxy3sdk_xianfenggame_check = getUrl("1ffd35ba1fa8de7b533124e63bed062fdb935f0de5be7d5e93265c55f06101d1d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");
    //配置文件切换
    private static String proxytcs = "https://tcs.testhost.example";
    /**
     * These base addresses are what switchUrls strips and replaces; each must be initialized
     * before the fields below that concatenate it, which the textual order of static initializers
     * guarantees here.
     */
    private static String proxylogin = getUrl("1ffd35ba1fa8de7b357b1974133c3baff2ef5eb72aaa6a13fbb550f7c82ec556");
    private static String proxyclient = getUrl("1ffd35ba1fa8de7bd545f2cacc5eb3cefbb6376b29e6a24a5d28bb9dfecdb42a");
    private static String proxystatistics = getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc3205ef7f0980e7ca");
    /**
     * A successful switch replaces this whole address outright rather than rebasing it, so
     * switchUrls does not touch it.
     */
    public static String LOGIN_SHPHERE = getUrl("1ffd35ba1fa8de7bb287eb82771a8baf64f2cb54340922b27ef79491189250297aa044a50db76e2d");
    //登录
    public static String LOGIN_REGISTER =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542c9d7d128399e6e6745836e5859e71a3a");
    /**
     * Built from the base address like the fields around it; a domain switch in the HttpCheck
     * chain rebuilds it through switchUrls.
     */
    public static String LOGIN_SHANYAN =proxylogin + "/fire-login/api/account/shanyanlogin";
    /**
     * Rebased on the client base, so switchUrls cuts it with the client prefix length c.
     */
    public static String quest =proxyclient+"/fire-service/gmcc/customerService";
    public static String LOGIN_VERIFYUSERNAME =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542002f19032bcb6f4f3fcfd3f28827c9dc");
    public static String LOGIN_SMSCODE =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b454298467a6a97e3415c");
    public static String LOGIN_VERIFYCODE =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542a6ada86a64e6f5c8249213f3604c96c6");
    public static String LOGIN_RESETPASSWORD =proxylogin + getUrl("9fee02d051024ae71cccff87484696150de7dce290f844cdc1895e10b25d88d7d0febf523b749f40");
    public static String LOGIN_BIND =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542f6a349370513cedf");
    public static String LOGIN_MOBILELOGIN =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542153b4eaa5ef353b126b1224485de62ba");
    public static String LOGIN_VISITLOGIN =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b454208313d3734394c42dfe7d6bd68f66d69");
    public static String LOGIN_TOKENLOGIN =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542fb97fc6f739d0b59dfe7d6bd68f66d69");
    public static String LOGIN_SMSLOGIN =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542f7350193975dde7b45836e5859e71a3a");
    public static String LOGIN_EMAILLOGIN =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542c80011d657893a2fdfe7d6bd68f66d69");
    /**
     * A plain path rather than a decrypted one, but still joined to proxylogin so that switchUrls
     * can rebase it like the others.
     */
    public static String LOGIN_COMPULSORYSTATUS =proxylogin + "/fire-login/api/auth/identity/compulsoryStatus";
    public static String LOGIN_CERTSAVE =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b45426711265ef1ad799445836e5859e71a3a");
    public static String LOGIN_ISSUE =proxyclient+getUrl("4b37fe25796c950a01bb1583de3aef178c47be62e11b2c6a45836e5859e71a3a");
    public static String LOGIN_ISSUEPLS =proxyclient+getUrl("4b37fe25796c950a01bb1583de3aef178c47be62e11b2c6a40523213d3d12a80");
    public static String LOGIN_SAVE =proxyclient+getUrl("4b37fe25796c950a01bb1583de3aef17aab23cf8213f1925");
    public static String LOGIN_IMAGE =proxyclient+getUrl("4b37fe25796c950a01bb1583de3aef17f319658c1f1859a445836e5859e71a3a");
    public static String LOGIN_FLIISSUE =proxyclient+getUrl("4b37fe25796c950a01bb1583de3aef1703cb69f3bd986d3ee23efc370945cf5f");
    public static String LOGIN_FLIISSUEPLS =proxyclient+getUrl("4b37fe25796c950a01bb1583de3aef1703cb69f3bd986d3e73ab1cf13fbbefe9");
    public static String LOGIN_MESSAGE =proxyclient+getUrl("4b37fe25796c950a01bb1583de3aef179a19ca16803b28d38fc526d876baf113");
    public static String LOGIN_MESSAGEPLS =proxyclient+getUrl("4b37fe25796c950a01bb1583de3aef179a19ca16803b28d30b44afad49b5cd58");
    public static String LOGIN_MESSAGEREADING =proxyclient+getUrl("4b37fe25796c950a01bb1583de3aef179a19ca16803b28d305cc505e55893ceccb0df6e5749e842e");
    public static String LOGIN_MESSAGESTATUS =proxyclient+getUrl("4b37fe25796c950a01bb1583de3aef179a19ca16803b28d31725e7c152c25ba045836e5859e71a3a");
    /**
     * The only address built on the statistics base; switchUrls rebases it with the old statistics
     * length.
     */
    public static String LOGIN_XFQOPERATION =proxystatistics+getUrl("ad635d480444b5b46e1573e85f86bdf7a344743823218609eb11890374ae94bbaa9b1cd67d8dd24715426ebc18acabc3");
    public static String LOGIN_SAVEHEADIMAGE =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542276aac49387daafd12bdc1ec528dd414");
    public static String LOGIN_UPDATEUSERINFO =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b45428a5e29a2e55b9579f3b2bc8ac2b74f99");
    public static String LOGIN_GETUSERINFO =proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b45421922a45784af8550c004a398561b9934");
    /**
     * Full address with its own host, so no domain switch changes it.
     */
    public static String LOGIN_IFADULT ="http://antiaddictionservice.sample.example:8088/account/ifAdult";
    public static String LOGIN_ISSUEEVALUATE =proxyclient+getUrl("4b37fe25796c950a01bb1583de3aef178c47be62e11b2c6a749d130c7da1db8c45836e5859e71a3a");
    public static String LOGIN_SUSPENSWITCH =proxyclient+getUrl("4b37fe25796c950ac4acca9eedeb30be2251be8f8f085ec9f6a401f51d1a06eb");
    public static String LOGIN_GMCCSUBMIT =proxyclient+getUrl("4b37fe25796c950a01bb1583de3aef173f1cc8ad12058bead8bb389d232b4847");

    /**
     * These two are also full addresses that switchUrls leaves as they are.
     */
    public static String PRIVACY_POLICY="https://www.sample.example/PrivacyPolicy/index.html";
    public static String PRIVACY_getShanyanSwitch="https://proxyclient.sample.example/fire-service/ad/getShanyanSwitch";

    public static boolean islogin = false;

    //依次检测备用域名，检测成功则切换接口地址
    public static void HttpCheck(final Context ctx) {
        // Each probe gets its own queue; the finished listener stops that queue after its single
        // request, whether it succeeded or failed, so its dispatch threads do not linger.
        RequestQueue xf_queues = Volley.newRequestQueue(ctx);
        xf_queues.addRequestFinishedListener(finished -> xf_queues.stop());
        // A reply from the first probe keeps the addresses as built at class load, so success
        // needs no action.
        StringRequest xf_request = new StringRequest(Request.Method.GET, proxy3sdk_xf_check,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any error, including a timeout or a non-2xx status, falls through to the
                        // second probe, and only then does that probe start.
                        HttpCheck5199(ctx);
                    }
                });
        xf_queues.add(xf_request);
    }

    /**
     * Second probe: on success it switches to its own base addresses, on error it tries the third
     * probe.
     */
    private static void HttpCheck5199(final Context ctx) {
        RequestQueue xf5199_queues = Volley.newRequestQueue(ctx);
        xf5199_queues.addRequestFinishedListener(finished -> xf5199_queues.stop());
        StringRequest xf5199_request = new StringRequest(Request.Method.GET, proxy3sdk_5199_check,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A successful second check replaces the base addresses and rebuilds the
                        // fields built from the old values.
                        String login = proxylogin, client = proxyclient, statistics = proxystatistics;
                        // The old values must be captured in the line above before these
                        // assignments, or switchUrls would measure the new bases and cut the paths
                        // at the wrong place.
                        proxylogin = getUrl("1ffd35ba1fa8de7b357b1974133c3baf90a44d5bfb3df462b84087e9960716f8");
                        proxyclient = getUrl("1ffd35ba1fa8de7bd545f2cacc5eb3ce295dd234f137c74aa19847a8869f7401");
                        proxystatistics = getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc8b44b1420f00ff3b45836e5859e71a3a");
                        LOGIN_SHPHERE = getUrl("1ffd35ba1fa8de7bb287eb82771a8baf8b44b1420f00ff3bfff11d313e20b2b524eb8f530e82bf58");
                        switchUrls(login, client, statistics);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HttpCheckXianfenggame(ctx);
                    }
                });
        xf5199_queues.add(xf5199_request);
    }

    /**
     * Last probe: success switches to its own bases, while an error leaves all addresses unchanged
     * and ends the chain.
     */
    private static void HttpCheckXianfenggame(final Context ctx) {
        RequestQueue xianfenggame_queues = Volley.newRequestQueue(ctx);
        xianfenggame_queues.addRequestFinishedListener(finished -> xianfenggame_queues.stop());
        StringRequest xianfenggame_request = new StringRequest(Request.Method.GET, proxy3sdk_xianfenggame_check,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Same capture-then-assign order as in HttpCheck5199, for the same reason.
                        String login = proxylogin, client = proxyclient, statistics = proxystatistics;
                        proxylogin = getUrl("1ffd35ba1fa8de7b357b1974133c3bafc2e5b8acb43a2c440ef9a8d722b28493b84087e9960716f8");
                        proxyclient = getUrl("1ffd35ba1fa8de7bd545f2cacc5eb3ced4dac45b4ea8c56bfeb1f28ea58be329a19847a8869f7401");
                        proxystatistics = getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc25872cd86a9b5d67204594388a785bba45836e5859e71a3a");
                        LOGIN_SHPHERE = getUrl("1ffd35ba1fa8de7bb287eb82771a8baf25872cd86a9b5d67204594388a785bbafff11d313e20b2b524eb8f530e82bf58");
                        switchUrls(login, client, statistics);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        xianfenggame_queues.add(xianfenggame_request);
    }

    /**
     * 切换域名后重拼接口地址：每个地址去掉旧域名前缀，拼上新的域名
     */
    private static void switchUrls(String login, String client, String statistics) {
        // String.valueOf turns a null old base into "null", matching what concatenation wrote into
        // the fields, so a null base still gives a 4-character prefix that gets cut off. Example:
        // with a 20-character old base and a field holding that base plus "/a/b", substring(20)
        // gives "/a/b", which is then prefixed with the new base. Because the bases in effect just
        // before the switch are always the ones measured, a later switch still strips the right
        // prefix.
        int l = String.valueOf(login).length(), c = String.valueOf(client).length();
        // Every login field here must still begin with the old login base; a field reassigned
        // elsewhere to another prefix would be cut at the wrong position.
        LOGIN_REGISTER = proxylogin + LOGIN_REGISTER.substring(l);
        LOGIN_SHANYAN = proxylogin + LOGIN_SHANYAN.substring(l);
        LOGIN_VERIFYUSERNAME = proxylogin + LOGIN_VERIFYUSERNAME.substring(l);
        LOGIN_SMSCODE = proxylogin + LOGIN_SMSCODE.substring(l);
        LOGIN_VERIFYCODE = proxylogin + LOGIN_VERIFYCODE.substring(l);
        LOGIN_RESETPASSWORD = proxylogin + LOGIN_RESETPASSWORD.substring(l);
        LOGIN_BIND = proxylogin + LOGIN_BIND.substring(l);
        LOGIN_MOBILELOGIN = proxylogin + LOGIN_MOBILELOGIN.substring(l);
        LOGIN_VISITLOGIN = proxylogin + LOGIN_VISITLOGIN.substring(l);
        LOGIN_TOKENLOGIN = proxylogin + LOGIN_TOKENLOGIN.substring(l);
        LOGIN_SMSLOGIN = proxylogin + LOGIN_SMSLOGIN.substring(l);
        LOGIN_EMAILLOGIN = proxylogin + LOGIN_EMAILLOGIN.substring(l);
        LOGIN_COMPULSORYSTATUS = proxylogin + LOGIN_COMPULSORYSTATUS.substring(l);
        LOGIN_CERTSAVE = proxylogin + LOGIN_CERTSAVE.substring(l);
        LOGIN_SAVEHEADIMAGE = proxylogin + LOGIN_SAVEHEADIMAGE.substring(l);
        LOGIN_UPDATEUSERINFO = proxylogin + LOGIN_UPDATEUSERINFO.substring(l);
        LOGIN_GETUSERINFO = proxylogin + LOGIN_GETUSERINFO.substring(l);
        // Client-based addresses from here on use the client prefix length c instead of l.
        quest = proxyclient + quest.substring(c);
        LOGIN_ISSUE = proxyclient + LOGIN_ISSUE.substring(c);
        LOGIN_ISSUEPLS = proxyclient + LOGIN_ISSUEPLS.substring(c);
        LOGIN_SAVE = proxyclient + LOGIN_SAVE.substring(c);
        LOGIN_IMAGE = proxyclient + LOGIN_IMAGE.substring(c);
        LOGIN_FLIISSUE = proxyclient + LOGIN_FLIISSUE.substring(c);
        LOGIN_FLIISSUEPLS = proxyclient + LOGIN_FLIISSUEPLS.substring(c);
        LOGIN_MESSAGE = proxyclient + LOGIN_MESSAGE.substring(c);
        LOGIN_MESSAGEPLS = proxyclient + LOGIN_MESSAGEPLS.substring(c);
        LOGIN_MESSAGEREADING = proxyclient + LOGIN_MESSAGEREADING.substring(c);
        LOGIN_MESSAGESTATUS = proxyclient + LOGIN_MESSAGESTATUS.substring(c);
        LOGIN_ISSUEEVALUATE = proxyclient + LOGIN_ISSUEEVALUATE.substring(c);
        LOGIN_SUSPENSWITCH = proxyclient + LOGIN_SUSPENSWITCH.substring(c);
        LOGIN_GMCCSUBMIT = proxyclient + LOGIN_GMCCSUBMIT.substring(c);
        // The statistics length is computed inline because only this field uses it.
        LOGIN_XFQOPERATION = proxystatistics + LOGIN_XFQOPERATION.substring(String.valueOf(statistics).length());
    }

    /**
     * Returns the telephony device id, or Build.SERIAL when the lookup throws, for example without
     * the phone-state permission or with a null context, or when it yields null.
     */
    public static String DEVICEID(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) {

        }

        if (null == id) {
            id = Build.SERIAL;
        }

        return id;
    }

    //判断是否是电话号码
    public static boolean isNumeric(String str) {
        // True only for exactly 11 characters that are all ASCII digits. "13800000000" passes,
        // while a 10-digit string or "1380000000a" fails, and a null argument throws.
        boolean flag = false;
        if (str.length() == 11) {
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(str);
            if (isNum.matches()) {
                flag = true;
                return flag;
            } else {
                return flag;
            }
        } else {
            return flag;
        }
    }

    //判断是否是邮箱
    public static boolean isEmail(String strEmail) {
        String strPattern = "([a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * Returns the calling package's icon, or null when the package manager cannot find that
     * package.
     */
    public static Drawable getAppIcon(Context context) {
        Drawable drawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            drawable = applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 数据解密
     */
    public static String getUrl(String str){
        // Unlike the h5pay Util version, a failed decrypt here returns null, and that null then
        // flows into every field built from it.
        String newstr = null;
        try {
            // Reverses setUrl: the hex text becomes bytes, those are decrypted with Des.psw, and
            // the result becomes a string in the platform default charset.
            newstr = new String(Des.decrypt(Des.hexStringToBytes(str),Des.psw));
        } catch (Exception e){
            e.printStackTrace();
        }
        return newstr;
    }

    /**
     * 数据加密
     */
    public static String setUrl(String str){
        // Returns null on any failure; for a null input, the NullPointerException from getBytes is
        // caught the same way.
        String newstr = null;
        try {
            byte[] result = Des.encrypt(str.getBytes(),Des.psw);
            // The ciphertext is hex-encoded so it can be stored as text and fed back into getUrl.
            newstr = Des.printHexString(result);
        } catch (Exception e){
            e.printStackTrace();
        }
        return newstr;
    }
}
