/*
 * STAND-IN: the one local server for every server the app talks to (union endpoints, the account SDK's
 * protocol, the analytics upload, the pay order check, Facebook's Graph picture). It is not the real service: it listens on
 * 127.0.0.1 only, keeps its state in memory, and is started by the start command and by the tests.
 * Each area adds its endpoints in a class of its own beside this one (AREAS).
 */
package com.nd.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    /** The classes that add an area's endpoints, each with {@code static void register(StandInServer)}. */
    private static final String[] AREAS = {
            "com.nd.standin.AnalyticsRoutes",
            "com.nd.standin.PayRoutes",
            "com.nd.standin.AccountRoutes",
            "com.nd.standin.UnionRoutes",
            "com.nd.standin.LauncherRoutes",
            "com.nd.standin.third.GraphRoutes",
    };

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final byte[] body;

        Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Form fields of the body, or of the query string for a GET. */
        public Map<String, String> form() {
            return parseForm("GET".equals(method) ? query : text());
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8",
                    String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** What the server received, one line a request ("METHOD path body"), so a run can show it. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on a free loopback port with every area's endpoints. */
    public static StandInServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInServer s = new StandInServer(http);
        for (String area : AREAS) {
            try {
                Class.forName(area).getMethod("register", StandInServer.class).invoke(null, s);
            } catch (ClassNotFoundException notYetWritten) {
                // an area whose endpoints are not in the build
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area, e);
            }
        }
        http.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Serves every path under {@code prefix} with {@code route}; the longest prefix wins. */
    public void route(String prefix, Route route) {
        server.createContext(prefix, exchange -> serve(exchange, route));
    }

    private void serve(HttpExchange exchange, Route route) throws IOException {
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), buf.toByteArray());
            received.add(request.method + " " + request.path + " " + request.text());
            reply = route.handle(request);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
