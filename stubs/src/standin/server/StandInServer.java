/*
 * Stand-in for the game's servers (the platform server of assets/overseasdk and the channel SDK's
 * server under ApiHost.baseUrl): one HTTP server on 127.0.0.1 that the console launcher and the
 * tests start. Each endpoint group computes its answers from the request and the state it keeps.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int PORT = 18080;
    public static final String ROOT = "http://127.0.0.1:" + PORT;

    /** Answers one request with the body to send back. */
    public interface Endpoint {
        String answer(Request request) throws Exception;
    }

    /** One received request: query and form parameters together, and the raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params;

        Request(String method, String path, String body, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static final List<Request> RECEIVED = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once and registers every endpoint group. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        PlatformEndpoints.register();
        ChannelEndpoints.register();
        PayEndpoints.register();
        ShareEndpoints.register();
        AccountEndpoints.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static void register(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /** The requests received on a path, oldest first. */
    public static List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request request : RECEIVED) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        Request request = new Request(exchange.getRequestMethod(), path, body, params);
        RECEIVED.add(request);
        Endpoint endpoint = ENDPOINTS.get(path);
        int status = 200;
        String answer;
        if (endpoint == null) {
            status = 404;
            answer = "{\"error\":\"no endpoint " + path + "\"}";
        } else {
            try {
                answer = endpoint.answer(request);
            } catch (Exception e) {
                status = 500;
                answer = "{\"error\":\"" + e + "\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty() || text.startsWith("{") || text.startsWith("[")) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
