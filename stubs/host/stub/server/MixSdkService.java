/*
 * Stand-in for the mix-SDK server (com.pelnolio.define.GlobalDefine, http://mixsdk.game.example:8088/mixsdk):
 * for now only the domain check, which answers "1" to a GET on the check path.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class MixSdkService {

    static void register() {
        StubServer.context(8088, "/mixsdk/check", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                boolean check = "GET".equals(ex.getRequestMethod()) && "/mixsdk/check".equals(ex.getRequestURI().getPath());
                StubServer.reply(ex, check ? 200 : 404, check ? "1" : "0");
            }
        });
    }
}
