/*
 * Reports registration and purchases to the AppLog SDK. init builds an InitConfig from the aid and
 * channel read through XfPlatformParam and starts AppLog with auto start on. onResume and onPause
 * forward the activity lifecycle, and the event methods go through GameReportHelper. Each method
 * first calls JarCheck.XfCheclJar; when it returns true, init only logs and the other methods skip
 * their work.
 */
package com.xf.track.select;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.xf.base.utlis.XfPlatformParam;
import com.xf.track.utils.JarCheck;
import com.xf.track.utils.XFTrackingLog;

public class XfTracking_xf_tt {

    /**
     * 今日头条初始化
     * */
    public static void init(Activity activity) {
        //检查必要的jar包是否存在
        if (JarCheck.XfCheclJar(JarCheck.TouTiao)) {

            XFTrackingLog.error("未检测到头条SDK");

        } else {

            // AppName is read only for the log line; InitConfig receives the aid as text, plus the
            // channel.
            String AppName = "" + XfPlatformParam.getAppName(activity);
            int Aid = XfPlatformParam.getAid(activity);
            String ToutiaoChannel = "" + XfPlatformParam.getChannel(activity);
            XFTrackingLog.log("今日头条（AppName=" + AppName + ",Aid=" + Aid + ",ToutiaoChannel=" + ToutiaoChannel + "）");

            /**初始化今日头条*/
            InitConfig config = new InitConfig(Aid + "", ToutiaoChannel);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAbEnable(true);
            config.setAutoStart(true);
            AppLog.init(activity, config);
        }
    }

    /**
     * 头条充值汇报
     * @payNum    充值金额
     * */
    public static void onPay(int payNum) {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.TouTiao)) {
            // Integer division passes whole units, so a payNum of 1999 is sent as 19.
            GameReportHelper.onEventPurchase(null, null, null, 1, "xf", "¥", true, payNum / 100);
        }
    }

    /**
     * 头条注册激活汇报
     * */
    public static void onCreateRole() {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.TouTiao)) {
            // Despite the method's name, this sends a register event with method "xf" and success
            // true, and no role data is passed.
            GameReportHelper.onEventRegister("xf", true);
        }
    }

    public static void onResume(Activity activity) {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.TouTiao)) {
            AppLog.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.TouTiao)) {
            AppLog.onPause(activity);
        }
    }
}
