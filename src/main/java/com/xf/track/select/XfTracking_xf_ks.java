/*
 * Forwards game events to the TurboAgent SDK when it is present. init reads the app id, app name
 * and channel through XfPlatformParam and builds a TurboConfig for TurboAgent.init. The other
 * methods report payment, role creation, level-up, registration and page resume or pause. Each
 * method first calls JarCheck.XfCheclJar, and a true result is treated as the SDK being absent:
 * init only logs, and the rest do nothing. None of the reporting methods checks that init has run.
 */
package com.xf.track.select;

import android.app.Activity;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.xf.base.utlis.XfPlatformParam;
import com.xf.track.utils.JarCheck;
import com.xf.track.utils.XFTrackingLog;

public class XfTracking_xf_ks {

    /**
     * 快手初始化
     * */
    public static void init(Activity activity) {

        //检查必要的jar包是否存在
        if (JarCheck.XfCheclJar(JarCheck.KuaiShou)) {

            XFTrackingLog.error("未检测到快手SDK");

        } else {

            // Prefixing "" turns a null return into the text "null", so the builder never receives
            // null.
            String KsId = "" + XfPlatformParam.getKsId(activity);
            String KsName = "" + XfPlatformParam.getKsName(activity);
            String CHANNEL = "" + XfPlatformParam.getChannel(activity);

            XFTrackingLog.log("快手汇报（KsId=" + KsId + ",KsName=" + KsName + ",CHANNEL=" + CHANNEL + "）");

            /**初始化快手*/
            TurboConfig config = TurboConfig.TurboConfigBuilder.create(activity)
                    .setAppId(KsId)
                    .setAppName(KsName)
                    .setAppChannel(CHANNEL)
                    .setOAIDProxy(new OAIDProxy() {
                        @Override
                        public String getOAID() {
                            return "";
                        }
                    })
                    .setEnableDebug(true)
                    .build();
            TurboAgent.init(config);
        }

    }

    /**
     * 快手充值汇报
     * @payNum    充值金额
     * */
    public static void onPay(int payNum) {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.KuaiShou)) {
            // Integer division truncates the amount, so a payNum of 1999 is reported as 19 to both
            // calls.
            TurboAgent.onPay(payNum / 100);
            TurboAgent.onOrderPayed(payNum / 100);
        }
    }

    /**
     * 快手创建角色
     * @roleName    角色名称
     * */
    public static void onCreateRole(String roleName) {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.KuaiShou)) {
            TurboAgent.onGameCreateRole(roleName);
        }
    }

    /**
     * 快手角色升级
     * @roleLv    角色等级
     * */
    public static void onRoleUp(String roleLv) {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.KuaiShou)) {
            try {
                // Integer.valueOf throws NumberFormatException on null or on non-numeric text such
                // as "Lv5". The exception is caught and printed, so the level-up is skipped
                // instead of crashing the caller.
                TurboAgent.onGameUpgradeRole(Integer.valueOf(roleLv));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 快手注册激活汇报
     * */
    public static void onRegister () {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.KuaiShou)) {
            TurboAgent.onRegister();
        }
    }

    public static void onResume (Activity activity) {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.KuaiShou)) {
            // Call this from the host activity's onResume, matched by onPause below, so the SDK
            // sees each page visit.
            TurboAgent.onPageResume(activity);
        }
    }

    public static void onPause (Activity activity) {
        //检查必要的jar包是否存在
        if (!JarCheck.XfCheclJar(JarCheck.KuaiShou)) {
            TurboAgent.onPagePause(activity);
        }
    }
}
