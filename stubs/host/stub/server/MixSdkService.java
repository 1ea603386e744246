/*
 * Stand-in for the mix-SDK server (com.pelnolio.define.GlobalDefine, http://mixsdk.game.example:8088/mixsdk):
 * the domain check answers "1" to a GET on the check path; login makes (or finds) the user of the
 * channel openId in its data (uin = that openId) and issues a token; tokenLogin finds the user of a
 * token it issued (errorcode 1 for any other); pay/APPID/PACKAGEID/SDKID creates an order for the
 * money and uid it gets (errorcode 1 when the money is not a positive amount).
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MixSdkService {
    /** uin -> uid, and each token issued -> its uin. */
    private static final Map<String, Integer> uids = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static int orders;

    static void register() {
        StubServer.context(8088, "/mixsdk/check", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                boolean check = "GET".equals(ex.getRequestMethod()) && "/mixsdk/check".equals(ex.getRequestURI().getPath());
                StubServer.reply(ex, check ? 200 : 404, check ? "1" : "0");
            }
        });
        StubServer.context(8088, "/mixsdk/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StubServer.params(ex);
                String openId = JSON.parseObject(p.get("data")).getString("openId");
                StubServer.reply(ex, openId == null || openId.isEmpty() ? error(2, "openId为空") : user(openId, null, p));
            }
        });
        StubServer.context(8088, "/mixsdk/tokenLogin", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StubServer.params(ex);
                String token = JSON.parseObject(p.get("data")).getString("token");
                String uin;
                synchronized (uids) {
                    uin = tokens.get(token);
                }
                StubServer.reply(ex, uin == null ? error(1, "token无效") : user(uin, token, p));
            }
        });
        StubServer.context(8088, "/mixsdk/pay", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StubServer.params(ex);
                String[] ids = ex.getRequestURI().getPath().substring("/mixsdk/pay/".length()).split("/");
                double money;
                try {
                    money = Double.parseDouble(p.get("money"));
                } catch (RuntimeException e) {
                    money = 0;
                }
                if (money <= 0) {
                    StubServer.reply(ex, error(1, "金额错误"));
                    return;
                }
                JSONObject order = new JSONObject();
                order.put("errorcode", 0);
                synchronized (uids) {
                    order.put("orderId", String.join("", ids) + p.get("uid") + String.format("%04d", ++orders));
                }
                order.put("money", p.get("money"));
                StubServer.reply(ex, order.toJSONString());
            }
        });
    }

    /** The user of uin, with the token given or a new one; sdkId and extn from the request. */
    private static String user(String uin, String token, Map<String, String> p) {
        JSONObject user = new JSONObject();
        synchronized (uids) {
            if (!uids.containsKey(uin)) {
                uids.put(uin, 10001 + uids.size());
            }
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, uin);
            }
            user.put("uid", uids.get(uin));
        }
        user.put("errorcode", 0);
        user.put("uin", uin);
        user.put("sdkId", Integer.parseInt(p.get("sdkId")));
        user.put("token", token);
        user.put("extn", p.get("data"));
        return user.toJSONString();
    }

    private static String error(int code, String msg) {
        JSONObject error = new JSONObject();
        error.put("errorcode", code);
        error.put("msg", msg);
        return error.toJSONString();
    }
}
