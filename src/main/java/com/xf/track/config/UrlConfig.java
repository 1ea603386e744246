/*
 * Holds the endpoints the tracking code uses and lets a startup probe switch them to a fallback
 * base. The base link comes from the system property xf.track.link or a built-in default, and each
 * advert_* URL is that base plus a fixed path. setLink rebuilds all of them whenever the base
 * changes. HttpCheck starts a chain of up to three reachability checks, each started from the
 * previous check's callback. A check that answers "1" keeps its base: the first check keeps the
 * default, and the second or third installs its own base and the matching address. The other
 * endpoints are kept as hex strings; getUrl turns such a string into text and setUrl does the
 * reverse.
 */
package com.xf.track.config;

import android.content.Context;

import com.xf.login.utlis.Des;
import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;

public class UrlConfig {

    //---------------------------------常量部分--------------------------------------------------
    //版本号
    public static String version = "1.0.0";
    //系统
    public static String os = "ANDROID";

    /**
     * Replaced together with link when a fallback check succeeds.
     */
    public static String address = "1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cccfc4e039c228459a";
    //备用
    public static String link = System.getProperty("xf.track.link", "http://192.168.3.112:8090/");
    /**
     * Decoded at class load through getUrl; if decoding throws, the field holds null.
     */
    private static String proxy3sdk_xf_check = getUrl("1ffd35ba1fa8de7b533124e63bed062fefdf93146880b178ae223f1f8d1144582b637e6cf0c2e54ef8f41425214851027956be4f8bfc2901");
    private static String proxy3sdk_5199_check = getUrl("1ffd35ba1fa8de7b533124e63bed062ff033963ce2f2b344d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");
    private static String proxy3sdk_xianfenggame_check = getUrl("1ffd35ba1fa8de7b533124e63bed062fdb935f0de5be7d5e93265c55f06101d1d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");
    //-------------------------------SDK网络-----------------------------------------------------
    public static String login = "ad635d480444b5b46e1573e85f86bdf7a344743823218609c13116642b3e9f0a733a28a0e6ad84f2";
    /**
     * These endpoint values stay encoded here, and nothing in this class decodes them.
     */
    public static String register = "ad635d480444b5b46e1573e85f86bdf7a3447438232186092776ea67d224ae9bf5c2ad9efb75ed3d";
    public static String pay = "ad635d480444b5b46e1573e85f86bdf792120d3c3c79ac85abfb0293f3519dd3";
    public static String roleLogin = "ad635d480444b5b46e1573e85f86bdf792120d3c3c79ac858580a27eda57a9d645836e5859e71a3a";
    public static String create = "ad635d480444b5b46e1573e85f86bdf792120d3c3c79ac859f76a54a0d63c4738dc3fb08b8fe98f5";
    public static String crash = "ad635d480444b5b46e1573e85f86bdf7faae5e8077dfab6d028d937d227e0c00a3fe78aa3073310f";
    public static String boot = "ad635d480444b5b46e1573e85f86bdf7faae5e8077dfab6d0eae4ec84e13dcce8dc3fb08b8fe98f5";
    public static String activate = "ad635d480444b5b46e1573e85f86bdf7faae5e8077dfab6d5693405f3b48ea92390b4f60e9c982de";
    public static String collect = "ad635d480444b5b46e1573e85f86bdf7faae5e8077dfab6dba6e32c1e87306277db334841a931d96";
    public static String isAdvert = "ad635d480444b5b46e1573e85f86bdf7a5f8cd4107fa4ab2307ccd1bab4e599e9607a157905b0409";

    //-------------------------------选择型广告网络-----------------------------------------------------------
    /**
     *  激活
     */
    public static String advert_activation = UrlConfig.link + "activation";

    /**
     *  注册
     */
    public static String advert_register = UrlConfig.link + "register";

    /**
     *  登录
     */
    public static String advert_login = UrlConfig.link + "login";

    /**
     *  创建用户
     */
    public static String advert_player_create = UrlConfig.link + "player/create";

    /**
     *  进入区服
     */
    public static String advert_player_enter = UrlConfig.link + "player/enter";

    /**
     *  升级
     */
    public static String advert_player_level = UrlConfig.link + "player/level";

    /**
     *  充值
     */
    public static String advert_player_recharge = UrlConfig.link + "player/recharge";

    //-----------------------------方法部分----------------------------------------------

    /**
    * 检测网络，失败时检测第二个备用地址
    * */
    public static void HttpCheck(Context ctx) {
        // Each following check is started only from inside the previous check's callback, so the
        // checks run one after another.
        HttpReq.request(proxy3sdk_xf_check, new RespCallBack() {
            @Override
            public void execute(String result) {
                // Any reply other than exactly "1", including null, counts as a failure. On
                // success, the default link is kept as it is.
                if (!"1".equals(result)) {
                    UrlConfig.HttpCheck5199(ctx);
                }
            }

        });
    }

    /**检测第二个备用地址，可用则替换，否则检测第三个*/
    private static void HttpCheck5199(Context ctx) {
        HttpReq.request(proxy3sdk_5199_check, new RespCallBack() {
            @Override
            public void execute(String result) {
                if ("1".equals(result)) {
                    // The base has to change through setLink rather than by assigning link
                    // directly; a direct assignment would leave every advert_* URL on the old
                    // base.
                    UrlConfig.setLink("http://link.tracker-one.example/");
                    UrlConfig.address = "1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc8b44b1420f00ff3b5764296f3002bff8";
                }else{
                    UrlConfig.HttpCheckXianfenggame(ctx);
                }
            }

        });
    }

    /**检测第三个备用地址，可用则替换*/
    private static void HttpCheckXianfenggame(Context ctx) {
        HttpReq.request(proxy3sdk_xianfenggame_check, new RespCallBack() {
            @Override
            public void execute(String result) {
                // If this last check also fails, link and address keep their current values and
                // nothing further is tried.
                if ("1".equals(result)) {
                    UrlConfig.setLink("http://link.tracker-two.example/");
                    UrlConfig.address = "1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc25872cd86a9b5d67204594388a785bba5764296f3002bff8";
                }
            }

        });
    }

    /**替换备用地址，广告地址随之重新拼接*/
    private static void setLink(String newLink) {
        // The advert_* fields were concatenated once at class load, so each one must be rebuilt
        // here. A new advert URL has to be added both in its field initializer and in this method.
        link = newLink;
        advert_activation = link + "activation";
        advert_register = link + "register";
        advert_login = link + "login";
        advert_player_create = link + "player/create";
        advert_player_enter = link + "player/enter";
        advert_player_level = link + "player/level";
        advert_player_recharge = link + "player/recharge";
    }

    /**
     * Turns the hex text into bytes, runs Des.decrypt with the key Des.psw, and builds a String
     * using the platform default charset. Any failure is printed and yields null.
     */
    public static String getUrl(String adEncoderUrl) {
        String url = null;
        try {
            url = new String(Des.decrypt(Des.hexStringToBytes(adEncoderUrl), Des.psw));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Inverse of getUrl: takes the text's bytes in the default charset, encrypts them with Des.psw
     * and returns the hex form. A null argument throws inside the try, so the method returns null.
     */
    public static String setUrl(String adEncoderUrl) {
        String url = null;
        try {
            byte[] result = Des.encrypt(adEncoderUrl.getBytes(), Des.psw);
            url = Des.printHexString(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
