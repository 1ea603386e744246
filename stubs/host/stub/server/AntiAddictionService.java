/*
 * Stand-in for the game's anti-addiction service (XFHttpUrl: https://service.example/account/...
 * and https://proxy.example/fire-service/data/certOpen). Rules, after the Chinese rules for minors'
 * online games: a minor (under 18) may play playMinutes (90) a day, counted per openid from each
 * loginTime to its logoutTime; under 8 may not pay; 8-15 may pay at most 50 yuan and 16-17 at most
 * 100 yuan a payment; adults pass. Refusals answer code 2; a request without appKey, code 0.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AntiAddictionService {
    /** Whether real-name checks are on (certOpen data "1"); tests may switch them off. */
    public static volatile boolean checksOn = true;
    /** A minor's play time a day, in minutes. */
    public static volatile int playMinutes = 90;

    private static final Map<String, Long> loginAt = new HashMap<>();
    private static final Map<String, Long> usedMs = new HashMap<>();

    static void register() {
        StubServer.context(StubServer.HTTPS_PORT, "/fire-service/data/certOpen", new Handler() {
            String answer(Map<String, String> p) {
                return JSON.toJSONString(result(1, "ok", checksOn ? "1" : "0"));
            }
        });
        StubServer.context(StubServer.HTTPS_PORT, "/account/loginTime", new Handler() {
            String answer(Map<String, String> p) {
                synchronized (loginAt) {
                    loginAt.putIfAbsent(p.get("openid"), System.currentTimeMillis());
                }
                return JSON.toJSONString(result(1, "开始计时", null));
            }
        });
        StubServer.context(StubServer.HTTPS_PORT, "/account/logoutTime", new Handler() {
            String answer(Map<String, String> p) {
                synchronized (loginAt) {
                    Long since = loginAt.remove(p.get("openid"));
                    if (since != null) {
                        usedMs.put(p.get("openid"), used(p.get("openid")) + System.currentTimeMillis() - since);
                    }
                }
                return JSON.toJSONString(result(1, "结束计时", null));
            }
        });
        StubServer.context(StubServer.HTTPS_PORT, "/account/timeLeft", new Handler() {
            String answer(Map<String, String> p) {
                Map<String, Object> data = new HashMap<>();
                data.put("timeLeft", timeLeft(p.get("openid")));
                return JSON.toJSONString(result(1, "查询成功", data));
            }
        });
        StubServer.context(StubServer.HTTPS_PORT, "/account/loginStatusDb", new Handler() {
            String answer(Map<String, String> p) {
                int age = Integer.parseInt(p.get("age"));
                if (age < 18 && timeLeft(p.get("openid")) == 0) {
                    return JSON.toJSONString(result(2, "您今日的游戏时长已用完，请明天再来", null));
                }
                return JSON.toJSONString(result(1, "可以登录", null));
            }
        });
        StubServer.context(StubServer.HTTPS_PORT, "/account/payStatusDb", new Handler() {
            String answer(Map<String, String> p) {
                int age = Integer.parseInt(p.get("age"));
                double money = Double.parseDouble(p.get("money"));
                if (age < 8) {
                    return JSON.toJSONString(result(2, "未满8周岁的用户不能充值", null));
                } else if (age < 16 && money > 50) {
                    return JSON.toJSONString(result(2, "未满16周岁的用户单次充值不能超过50元", null));
                } else if (age < 18 && money > 100) {
                    return JSON.toJSONString(result(2, "未满18周岁的用户单次充值不能超过100元", null));
                }
                return JSON.toJSONString(result(1, "可以支付", null));
            }
        });
    }

    /** Whole minutes left today (rounded up), counting the running session. */
    static int timeLeft(String openid) {
        long left;
        synchronized (loginAt) {
            Long since = loginAt.get(openid);
            left = playMinutes * 60000L - used(openid) - (since == null ? 0 : System.currentTimeMillis() - since);
        }
        return left <= 0 ? 0 : (int) ((left + 59999) / 60000);
    }

    private static long used(String openid) {
        Long used = usedMs.get(openid);
        return used == null ? 0 : used;
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("message", message);
        if (data != null) {
            result.put("data", data);
        }
        return result;
    }

    /** Reads the form (certOpen) or json fields; answers code 0 when the appKey header is missing. */
    private abstract static class Handler implements HttpHandler {
        abstract String answer(Map<String, String> params);

        @Override
        public void handle(HttpExchange ex) throws IOException {
            String appKey = ex.getRequestHeaders().getFirst("appKey");
            if (appKey == null || appKey.isEmpty()) {
                StubServer.reply(ex, JSON.toJSONString(result(0, "appKey错误", null)));
                return;
            }
            Map<String, String> params = StubServer.params(ex);
            if (StubServer.body(ex).startsWith("{")) {
                for (Map.Entry<String, Object> e : JSONObject.parseObject(StubServer.body(ex)).entrySet()) {
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            StubServer.reply(ex, answer(params));
        }
    }
}
