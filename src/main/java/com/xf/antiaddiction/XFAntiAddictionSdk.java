/*
 * Gates a game's login and payment on a remote anti-addiction service and, for minors, polls the
 * play time they have left while online. Each public entry point that gets past its own input
 * checks calls certOpen, which asks the server whether identity checks are switched on and turns
 * the age string into an int. The chosen branch then posts to the login, pay, login-time or
 * logout-time endpoint. Replies are moved to the UI thread with runOnUiThread before dialogs are
 * shown or the game callback runs. A single static Timer and TimerTask, the logout5 flag and the
 * callback saved by loginStatus are shared across calls, so onloginTime and onlogoutTime should
 * bracket a play session.
 */
package com.xf.antiaddiction;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.xf.antiaddiction.bean.AntiAddictionBean;
import com.xf.antiaddiction.bean.AntiAddictionTimeBean;
import com.xf.antiaddiction.bean.CertOpenBean;
import com.xf.antiaddiction.dialog.AntiAddictionDialog;
import com.xf.antiaddiction.utlis.XFHttpUrl;
import com.xf.antiaddiction.utlis.http.HttpReq;
import com.xf.antiaddiction.utlis.http.RespCallBack;
import com.xf.antiaddiction.utlis.http.TrackMsg;
import com.xf.antiaddiction.xfInterface.XFAntiAddictionCallBack;
import com.xf.antiaddiction.xfInterface.XFCertOpenCallBack;
import com.xf.base.utlis.XfFindViewByIdUtlis;
import com.xf.base.utlis.XfPlatformParam;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 向防沉迷发送状态 返回游戏接口
 */
public class XFAntiAddictionSdk {
    /**
     * Created lazily by startTimer and cancelled and set back to null by stopTimer. A non-null
     * value means a polling session may be running.
     */
    private static Timer mTimer = null;
    /**
     * Paired with mTimer: startTimer sets both and stopTimer clears both. A cancelled task cannot
     * be scheduled again, so it must be nulled before startTimer can build a new one.
     */
    private static TimerTask mTimerTask = null;
    /**
     * Cleared when the five-minute warning is shown, so later polls that still report 5 do not
     * stack more dialogs. It is set back to true only when the player taps the button on the
     * time-up dialog.
     */
    private static boolean logout5 = true;//是否可以弹出剩余5分钟提示
    /**
     * Holds the callback from the latest loginStatus call, which the handler uses to report that
     * time ran out. It stays null until loginStatus has run once, and payStatus never replaces it.
     */
    private static XFAntiAddictionCallBack xfCallBack = null;

    /**
     * 先查是否开启认证
     *
     * @param activity      Activity
     * @param age           个人年龄
     * @param mXFCertOpenCallBack   回调接口
     */
    private static void certOpen(final Activity activity, final String age, final XFCertOpenCallBack mXFCertOpenCallBack) {
        // Only the app id and package id go to the server. The age is not posted here; it is
        // parsed locally once the reply arrives.
        TrackMsg msg = new TrackMsg();
        msg.addParam("appId", "" + XfPlatformParam.getAppId(activity));
        msg.addParam("packageId", "" + XfPlatformParam.getPackageId(activity));
        // Nothing is returned synchronously. Callers must carry on inside mXFCertOpenCallBack,
        // which receives both the on/off flag and the parsed age.
        HttpReq.sendPost(XFHttpUrl.certOpen, XfPlatformParam.getAppKey(activity), msg.getMsg(), new RespCallBack() {
            @Override
            public void execute(String resp) {
                // If the reply parses to null, or its data is null, the getData call below throws
                // inside the try, and that counts as checks off.
                CertOpenBean mCertOpenBean = JSON.parseObject(resp, CertOpenBean.class);
                boolean is_CertOpen;
                int mAge;
                try {
                    // Checks count as on only when the data equals the string "1". Any other
                    // value, such as "0", means off.
                    is_CertOpen = mCertOpenBean.getData().equals("1");
                    // Example: "16" gives 16 and "012" gives 12. A value like "abc", or a null
                    // age, throws NumberFormatException, which is a RuntimeException.
                    mAge = Integer.valueOf(age);
                } catch (RuntimeException e) {
                    // Both values fall back together. A bad age string therefore reports checks
                    // off with age 0, even when the server answered "1", and the caller takes its
                    // checks-off path.
                    is_CertOpen = false;
                    mAge = 0;
                    e.printStackTrace();
                }
                // Called once, outside the try, so an exception in the callback is not taken for a
                // parse failure.
                mXFCertOpenCallBack.execute(is_CertOpen, mAge);
            }
        });
    }

    /**
     * 向防沉迷获取登陆接口
     *
     * @param activity      UI类
     * @param openId        用户标识
     * @param age           个人年龄
     * @param mXFAntiAddictionCallBack   回调结果
     */
    public static void loginStatus(final Activity activity, final String openId, final String age, final XFAntiAddictionCallBack mXFAntiAddictionCallBack) {
        // Saved before the network call so that a time-up message from a polling session can reach
        // the game. A later loginStatus call replaces it.
        xfCallBack = mXFAntiAddictionCallBack;
        certOpen(activity, age, new XFCertOpenCallBack() {
            @Override
            public void execute(boolean is_CertOpen, final int mAge) {
                // When checks are on, the server's login endpoint decides. When they are off, a
                // local result is built instead, see the else branch at the end.
                if (is_CertOpen) {
                    // Ages 8 to 17 see a notice first, and the login request is sent only after
                    // the player taps its button. Age 7 and below, 18 and above, and the fallback
                    // 0 go straight to the request. Example: 12 shows the notice, while 7 and 30
                    // do not.
                    if (mAge > 7 && mAge < 18) {
                        // The dialog is posted with runOnUiThread because the certOpen reply
                        // callback is not guaranteed to run on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AntiAddictionDialog(activity).builder().setMsg(activity.getString(
                                        XfFindViewByIdUtlis.getStringId(activity, "anti_addiction_login"))).setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The body carries the parsed int rather than the raw
                                        // string, so an age given as "012" is sent as "12".
                                        Map<String, String> map = new HashMap<>();
                                        map.put("appid", "" + XfPlatformParam.getAppId(activity));
                                        map.put("openid", openId);
                                        map.put("age", "" + mAge);
                                        // Until this reply arrives no game callback runs. If the
                                        // player never taps the notice, the game is never called
                                        // back for this login.
                                        HttpReq.sendJsonPost(XFHttpUrl.loginStatus, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                                            @Override
                                            public void execute(final String resp) {
                                                activity.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // Parsed on the UI thread, because a refusal must be
                                                        // shown as a dialog. A code of 1 means the login is
                                                        // allowed.
                                                        final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(resp, AntiAddictionBean.class);
                                                        // Any code other than 1 is shown to the player with
                                                        // the server's message. The game callback fires only
                                                        // after the button is tapped, so the game learns of
                                                        // the refusal once the player has seen it.
                                                        if (mAntiAddictionBean.getCode() != 1) {
                                                            new AntiAddictionDialog(activity).builder()
                                                                    .setMsg(mAntiAddictionBean.getMessage()).setEnterButton(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                }
                                                            }).show();
                                                        } else {
                                                            // Success goes straight to the game without any
                                                            // dialog.
                                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }).show();
                            }
                        });
                    } else {
                        // Same request and reply handling as the notice branch above, without the
                        // notice, for ages outside 8 to 17.
                        Map<String, String> map = new HashMap<>();
                        map.put("appid", "" + XfPlatformParam.getAppId(activity));
                        map.put("openid", openId);
                        map.put("age", "" + mAge);
                        HttpReq.sendJsonPost(XFHttpUrl.loginStatus, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                            @Override
                            public void execute(final String resp) {
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(resp, AntiAddictionBean.class);
                                        // A refusal again waits for the player's tap before the
                                        // game callback runs, matching the notice branch.
                                        if (mAntiAddictionBean.getCode() != 1) {
                                            new AntiAddictionDialog(activity).builder()
                                                    .setMsg(mAntiAddictionBean.getMessage()).setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                }
                                            }).show();
                                        } else {
                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // Checks off: a locally built bean with code 1 reports success without
                    // contacting the login endpoint. No runOnUiThread wraps it, so it runs on
                    // whichever thread HttpReq used to deliver the certOpen reply.
                    AntiAddictionBean mAntiAddictionBean = new AntiAddictionBean();
                    mAntiAddictionBean.setCode(1);
                    mAntiAddictionBean.setMessage("防沉迷系统关闭");
                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                }
            }
        });
    }

    /**
     * 向防沉迷获取支付接口
     *
     * @param activity      UI类
     * @param openId        用户标识
     * @param age           个人年龄
     * @param money         金额
     * @param mXFAntiAddictionCallBack   回调结果
     */
    public static void payStatus(final Activity activity, final String openId, final String age, final String money, final XFAntiAddictionCallBack mXFAntiAddictionCallBack) {
        // Unlike loginStatus, this does not replace xfCallBack, so time-up reports still go to the
        // callback from the last login.
        certOpen(activity, age, new XFCertOpenCallBack() {
            @Override
            public void execute(boolean is_CertOpen, final int mAge) {
                if (is_CertOpen) {
                    // Ages fall into three bands: 8 to 15 get one notice, 16 and 17 get another,
                    // and every other age, including the fallback 0, posts directly. Example: 15
                    // shows pay8_pay16, 16 shows pay16_pay18, and 18 posts with no dialog.
                    if (mAge > 7 && mAge < 16) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AntiAddictionDialog(activity).builder().setMsg(activity.getString(
                                        XfFindViewByIdUtlis.getStringId(activity, "anti_addiction_pay8_pay16"))).setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("appid", "" + XfPlatformParam.getAppId(activity));
                                        map.put("openid", openId);
                                        map.put("age", "" + mAge);
                                        // money is passed on exactly as the caller gave it, with
                                        // no parsing or range check here. The server reply decides
                                        // whether the amount is allowed.
                                        map.put("money", money);
                                        HttpReq.sendJsonPost(XFHttpUrl.payStatus, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                                            @Override
                                            public void execute(final String resp) {
                                                activity.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(resp, AntiAddictionBean.class);
                                                        // Any code other than 1 is shown with the server's
                                                        // message, and the game hears of it only after the
                                                        // tap. Code 1 goes straight through.
                                                        if (mAntiAddictionBean.getCode() != 1) {
                                                            new AntiAddictionDialog(activity).builder()
                                                                    .setMsg(mAntiAddictionBean.getMessage()).setEnterButton(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                }
                                                            }).show();
                                                        } else {
                                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }).show();
                            }
                        });
                    } else if (mAge > 15 && mAge < 18) {
                        // Reached only for 16 and 17, because the band above ends at 15. The
                        // request is the same, only the notice text differs.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AntiAddictionDialog(activity).builder().setMsg(activity.getString(
                                        XfFindViewByIdUtlis.getStringId(activity, "anti_addiction_pay16_pay18"))).setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("appid", "" + XfPlatformParam.getAppId(activity));
                                        map.put("openid", openId);
                                        map.put("age", "" + mAge);
                                        map.put("money", money);
                                        HttpReq.sendJsonPost(XFHttpUrl.payStatus, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                                            @Override
                                            public void execute(final String resp) {
                                                activity.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(resp, AntiAddictionBean.class);
                                                        // Refusal handling is the same as in the 8 to 15
                                                        // band, so each band reports to the game in the same
                                                        // way.
                                                        if (mAntiAddictionBean.getCode() != 1) {
                                                            new AntiAddictionDialog(activity).builder()
                                                                    .setMsg(mAntiAddictionBean.getMessage()).setEnterButton(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                                }
                                                            }).show();
                                                        } else {
                                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }).show();
                            }
                        });
                    } else {
                        // Ages outside 8 to 17 skip the notice. The server reply still decides
                        // whether the payment goes ahead.
                        Map<String, String> map = new HashMap<>();
                        map.put("appid", "" + XfPlatformParam.getAppId(activity));
                        map.put("openid", openId);
                        map.put("age", "" + mAge);
                        map.put("money", money);
                        HttpReq.sendJsonPost(XFHttpUrl.payStatus, XfPlatformParam.getAppKey(activity), JSON.toJSONString(map), new RespCallBack() {
                            @Override
                            public void execute(final String resp) {
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        final AntiAddictionBean mAntiAddictionBean = JSON.parseObject(resp, AntiAddictionBean.class);
                                        // A refusal is shown first and the callback fires on tap.
                                        // Success is forwarded at once.
                                        if (mAntiAddictionBean.getCode() != 1) {
                                            new AntiAddictionDialog(activity).builder()
                                                    .setMsg(mAntiAddictionBean.getMessage()).setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                                }
                                            }).show();
                                        } else {
                                            mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // Checks off: the payment is reported as allowed with code 1, on the certOpen
                    // reply thread, without calling the pay endpoint.
                    AntiAddictionBean mAntiAddictionBean = new AntiAddictionBean();
                    mAntiAddictionBean.setCode(1);
                    mAntiAddictionBean.setMessage("防沉迷系统关闭");
                    mXFAntiAddictionCallBack.execute(mAntiAddictionBean);
                }
            }
        });
    }

    /**
     * 向防沉迷发送用户登录,用于心跳接口
     *
     * @param activity    UI类
     * @param openId      用户标识
     * @param age         个人年龄
     */
    public static void onloginTime(final Activity activity, final String openId,
                                   final String age) {
        // A missing id or age returns before any network call, so no timing starts and nothing is
        // reported to the game.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(age)) {
            return;
        }
        certOpen(activity, age, new XFCertOpenCallBack() {
            @Override
            public void execute(boolean is_CertOpen, final int mAge) {
                // When checks are off, nothing is timed and no login time is posted.
                if (is_CertOpen) {
                    // Polling is restarted before the login-time post, so an earlier session's
                    // task is stopped even if this post fails. Whether a new task starts depends
                    // on the age, as onKickOff decides.
                    onKickOff(activity, openId, mAge);
                    Map<String, String> map = new HashMap<>();
                    map.put("appid", "" + XfPlatformParam.getAppId(activity));
                    map.put("openid", openId);
                    // Only appid and openid are sent. The reply is logged and not examined, so a
                    // failed post does not affect polling.
                    HttpReq.sendJsonPost(XFHttpUrl.loginTime,
                            XfPlatformParam.getAppKey(activity), JSON.toJSONString(map),
                            new RespCallBack() {
                                @Override
                                public void execute(String resp) {
                                    Log.i("XF_SDK", "开始计时" + resp);
                                }
                            });
                }
            }
        });
    }

    /**
     * 向防沉迷发送用户离线,用于心跳接口
     *
     * @param activity    UI类
     * @param openId      用户标识
     * @param age         个人年龄
     */
    public static void onlogoutTime(final Activity activity, final String openId,
                                    final String age) {
        // The same input check as onloginTime: an empty id or age returns before anything is
        // stopped or sent.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(age)) {
            return;
        }
        // certOpen is asked again on logout. If the checks are reported off at that moment,
        // neither stopTimer nor the logout post runs here.
        certOpen(activity, age, new XFCertOpenCallBack() {
            @Override
            public void execute(boolean is_CertOpen, final int mAge) {
                if (is_CertOpen) {
                    // Polling stops before the logout post goes out, whatever that post later
                    // returns.
                    stopTimer();
                    Map<String, String> map = new HashMap<>();
                    map.put("appid", "" + XfPlatformParam.getAppId(activity));
                    map.put("openid", openId);
                    HttpReq.sendJsonPost(XFHttpUrl.logoutTime,
                            XfPlatformParam.getAppKey(activity), JSON.toJSONString(map),
                            new RespCallBack() {
                                @Override
                                public void execute(String resp) {
                                    Log.i("XF_SDK", "结束计时" + resp);
                                }
                            });
                }
            }
        });
    }

    /**
     * 定时检测心跳在线  每10秒发送一次
     *
     * @param activity    UI类
     * @param openId      用户标识
     * @param age         个人年龄
     */
    private static void startTimer(final Activity activity, final String openId,
                                   final int age) {

        // A Timer cannot be reused once cancelled, which is why stopTimer nulls it and a fresh one
        // is created here.
        if (mTimer == null)
            mTimer = new Timer();

        // onKickOff has stopped any earlier task, so this one captures the activity, openId and age
        // of the login that starts it.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The body is rebuilt on each tick from the values captured when the task was
                    // made. The age sent is the int that certOpen parsed.
                    Map<String, String> map = new HashMap<>();
                    map.put("appid", "" + XfPlatformParam.getAppId(activity));
                    map.put("openid", openId);
                    map.put("age", "" + age);
                    HttpReq.sendJsonPost(XFHttpUrl.timeLeft,
                            XfPlatformParam.getAppKey(activity), JSON.toJSONString(map),
                            new RespCallBack() {
                                @Override
                                public void execute(String resp) {
                                    Log.i("XF_SDK", "检测在线时长,超时踢下线  " + resp);
                                    // The reply is parsed on the thread that delivers it. Dialogs
                                    // below are posted to the UI thread explicitly.
                                    AntiAddictionTimeBean mAntiAddictionTimeBean = JSON
                                            .parseObject(resp,
                                                    AntiAddictionTimeBean.class);
                                    // Replies with any code other than 1 are ignored, and polling
                                    // goes on at the next tick.
                                    if (mAntiAddictionTimeBean.getCode() == 1) {//查询成功
                                        // When no time is left, the session ends. Polling stops
                                        // first so no further ticks fire, then the dialog and the
                                        // handler message follow on the UI thread.
                                        if (mAntiAddictionTimeBean.getData()
                                                .getTimeLeft() == 0) // 剩余游戏时长已用完
                                        {
                                            stopTimer();
                                            activity.runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            new AntiAddictionDialog(activity)
                                                                    .builder()
                                                                    .setMsg(activity.getString(
                                                                            XfFindViewByIdUtlis
                                                                                    .getStringId(
                                                                                            activity,
                                                                                            "anti_addiction_logout")))
                                                                    .setEnterButton(
                                                                            new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(
                                                                                        View view) {
                                                                                    // Re-arms the five-minute warning for the next
                                                                                    // session. This is the only place logout5 becomes
                                                                                    // true again.
                                                                                    logout5 = true;
                                                                                }
                                                                            }).show();
                                                            // The handler turns message 1 into a code-2 bean for
                                                            // xfCallBack. Routing it through the handler
                                                            // delivers the game callback on the thread whose
                                                            // looper the handler was created with.
                                                            Message msg = handler.obtainMessage();
                                                            msg.what = 1;
                                                            handler.sendMessage(msg);
                                                        }
                                                    });
                                        }
                                        // Checked separately from the zero case and needs an exact
                                        // 5. If no poll reports exactly 5, the warning is not
                                        // shown in that session.
                                        if (mAntiAddictionTimeBean.getData()
                                                .getTimeLeft() == 5 && logout5) {
                                            // Cleared on the polling side before the dialog is
                                            // posted, so the next tick ten seconds later sees
                                            // false and shows no second warning.
                                            logout5 = false;
                                            activity.runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            new AntiAddictionDialog(activity)
                                                                    .builder()
                                                                    .setMsg(activity.getString(
                                                                            XfFindViewByIdUtlis
                                                                                    .getStringId(
                                                                                            activity,
                                                                                            "anti_addiction_logout5")))
                                                                    .setEnterButton(
                                                                            new View.OnClickListener() {
                                                                                // The button only dismisses the dialog. Unlike the
                                                                                // time-up dialog, it leaves logout5 false.
                                                                                @Override
                                                                                public void onClick(
                                                                                        View view) {
                                                                                }
                                                                            }).show();
                                                        }
                                                    });
                                        }
                                    }
                                }
                            });
                }

            };
        }
        // After the lazy creation above, both fields are normally set. The check covers the case
        // where stopTimer, which the polling side also calls, has cleared them in between.
        if (mTimer != null && mTimerTask != null) {
            try {
                // A delay of 0 means the first poll runs at once. The period is 1000 * 10 = 10000
                // ms. Scheduling a task that is already scheduled throws IllegalStateException,
                // which the empty catch turns into a no-op, not a crash.
                mTimer.schedule(mTimerTask, 0, 1000 * 10);
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * 关闭计时
     */
    private static void stopTimer() {
        // Timer.cancel discards scheduled tasks and ends the timer's thread, but a tick that is
        // already running completes. Nulling the field lets startTimer build a new Timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // Cancelled and nulled as well, because a cancelled TimerTask cannot be scheduled again
        // and startTimer builds a task only when this field is null.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 未成年用户开始在线时长检测
     *
     * @param activity    UI类
     * @param openId      用户标识
     * @param age         个人年龄
     */
    private static void onKickOff(Activity activity, String openId,
                                  int age) {
        // A login ends the timing of the one before it, even without a logout. Only ages 1 to 17
        // are polled. The fallback 0 and adults are never timed.
        stopTimer();
        // Both bounds are strict. Negative ages are skipped along with 0, and 17 is the oldest age
        // that is polled.
        if (age < 18 && age > 0)
            startTimer(activity, openId, age);
    }

    /**
     * Built once when the class loads, using the no-argument constructor. It is therefore bound to
     * the looper of the thread that first loads this class, and time-up reports are delivered
     * there.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is acted on. The polling task sends it when the time left reaches 0, and
            // any other value is ignored.
            switch (msg.what) {
                case 1:
                    // If loginStatus has never been called, a time-up is dropped and the game is
                    // not told.
                    if (xfCallBack != null) {
                        AntiAddictionBean mAntiAddictionBean = new AntiAddictionBean();
                        // Code 2 marks that time ran out. No message is set on the bean, unlike
                        // the code-1 beans built when checks are off.
                        mAntiAddictionBean.setCode(2);
                        xfCallBack.execute(mAntiAddictionBean);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
