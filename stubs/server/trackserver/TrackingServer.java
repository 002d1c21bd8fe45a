/*
 * STAND-IN for the tracking server (a game's server, which is not rebuilt here), used by the tests
 * and the start command. An HTTP server on 127.0.0.1 that keeps each request it gets (HTTP method,
 * path, the decoded form or query) and answers the API path "/" with JSON that names the request's
 * method and carries an errorMsg field; any other path is answered 404, as by any web server.
 */
package trackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TrackingServer implements AutoCloseable {

    /** One request as the server got it. */
    public static class Received {
        public final String httpMethod;
        public final String path;
        public final Map<String, String> params;

        Received(String httpMethod, String path, Map<String, String> params) {
            this.httpMethod = httpMethod;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return httpMethod + " " + path + " " + params;
        }
    }

    private final HttpServer server;
    private final BlockingQueue<Received> received = new LinkedBlockingQueue<>();

    /** Starts on 127.0.0.1 at the given port, or a free one for 0. */
    public TrackingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The API's address, for ComConstant.REQUEST_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The next request got, waiting up to timeoutMs; null if none came. */
    public Received next(long timeoutMs) throws InterruptedException {
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** The requests got and not yet taken by next(). */
    public List<Received> drain() {
        List<Received> list = new ArrayList<>();
        received.drainTo(list);
        return list;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = decode("POST".equals(exchange.getRequestMethod()) ? body : query);
        String path = exchange.getRequestURI().getPath();
        received.add(new Received(exchange.getRequestMethod(), path, params));

        int status;
        String answer;
        if ("/".equals(path)) {
            status = 200;
            String method = params.containsKey("method") ? params.get("method") : "";
            answer = "{\"code\":0,\"errorMsg\":\"\",\"data\":{\"method\":\"" + method.replace("\"", "\\\"") + "\"}}";
        } else {
            status = 404;
            answer = "not found: " + path;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
