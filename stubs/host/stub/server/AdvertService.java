/*
 * Stand-in for the tracking advert server (UrlConfig.advert_*; UrlConfig.link is pointed here by
 * -Dxf.track.link): answers each event path with code 1 and the fields it got, or code 0 naming
 * the first field the event needs that the request lacks. The three domain checks are hidden
 * addresses, so nothing of theirs is served.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

public class AdvertService {
    static final int PORT = 8090;

    static void register() {
        context("/activation", "appKey", "subKey");
        context("/register", "appKey", "openId");
        context("/login", "appKey", "openId");
        context("/player/create", "appKey", "serverId", "roleId");
        context("/player/enter", "appKey", "serverId", "roleId");
        context("/player/level", "appKey", "roleId", "roleLevel");
        context("/player/recharge", "appKey", "orderId", "money");
    }

    private static void context(final String path, final String... needs) {
        StubServer.context(PORT, path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = StubServer.params(exchange);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 1);
                answer.addProperty("event", path.substring(1));
                for (String need : needs) {
                    String value = params.get(need);
                    if (value == null || value.isEmpty()) {
                        answer.addProperty("code", 0);
                        answer.addProperty("msg", "missing " + need);
                        break;
                    }
                }
                answer.add("data", new Gson().toJsonTree(params));
                StubServer.reply(exchange, answer.toString());
            }
        });
    }
}
