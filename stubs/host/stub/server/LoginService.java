/*
 * Stand-in for the login SDK's real-name service (Constant.LOGIN_IFADULT, plain address
 * http://antiaddictionservice.sample.example:8088/account/ifAdult). It keeps a record of the id
 * numbers people were verified with, by openId, and answers each request from it: the age is
 * worked out from the birth date inside the id number on the day asked.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginService {
    /** openId -> id-card number (15 or 18 digits) of the verified person. */
    public static final Map<String, String> idNumbers = new ConcurrentHashMap<>();

    static void register() {
        StubServer.context(8088, "/account/ifAdult", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String openId = StubServer.params(exchange).get("openId");
                String id = openId == null ? null : idNumbers.get(openId);
                if (id == null) {
                    StubServer.reply(exchange, "{\"code\":0,\"msg\":\"未实名认证\",\"age\":0}");
                    return;
                }
                String birth = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
                int age = Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
                StubServer.reply(exchange, "{\"code\":1,\"msg\":\"" + (age >= 18 ? "已实名，成年" : "已实名，未成年")
                        + "\",\"age\":" + age + "}");
            }
        });
    }
}
