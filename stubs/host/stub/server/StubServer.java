/*
 * Stand-in for the game's own servers, which can't be had here: one plain HTTP(S) server on this
 * machine. The code's host names reach it through the hosts file stubs/hosts
 * (-Djdk.net.hosts.file); the https port uses the key that the build makes with keytool
 * (target/stub.jks, also the client's trust store). Each service registers its paths in start()
 * and computes every answer from the request it gets.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final int HTTPS_PORT = 443;

    /** Every request served, as "METHOD host/path?query body", oldest first. */
    public static final List<String> requests = new CopyOnWriteArrayList<String>();

    private static final Map<Integer, HttpServer> servers = new HashMap<>();
    /** Each exchange's body (HttpExchange attributes belong to the whole context, not the exchange). */
    private static final Map<HttpExchange, Object> bodies = Collections.synchronizedMap(new WeakHashMap<HttpExchange, Object>());
    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // Each service adds its paths here.
        AntiAddictionService.register();
        AdvertService.register();
        MixSdkService.register();
        LoginService.register();
    }

    /** Serves path (and everything below it) on port; https when port is HTTPS_PORT. */
    public static synchronized void context(int port, String path, final HttpHandler handler) {
        HttpServer server = servers.get(port);
        try {
            if (server == null) {
                InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
                if (port == HTTPS_PORT) {
                    HttpsServer https = HttpsServer.create(address, 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                    server = https;
                } else {
                    server = HttpServer.create(address, 0);
                }
                server.start();
                servers.put(port, server);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server cannot serve port " + port, e);
        }
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    handler.handle(exchange);
                } catch (RuntimeException e) {
                    reply(exchange, 500, String.valueOf(e));
                }
            }
        });
    }

    /** The query's and the url-encoded body's fields; the body is read once and kept. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("json")) {
            parse(body(exchange), params);
        }
        return params;
    }

    public static String body(HttpExchange exchange) throws IOException {
        Object body = bodies.get(exchange);
        if (body == null) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            body = out.toString("UTF-8");
            bodies.put(exchange, body);
            String line = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI() + " " + body;
            requests.add(line);
            if (Boolean.getBoolean("stub.server.verbose")) {
                System.out.println("server: " + line);
            }
        }
        return (String) body;
    }

    public static void reply(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, body);
    }

    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        body(exchange);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
