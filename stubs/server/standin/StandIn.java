/*
 * Stand-in of the app's backend (DESIGN.md "The app's backend"): the real servers can't be had.
 * HTTP on :80 and HTTPS on :443 of the address that the JVM's hosts file (stubs/hosts, given by
 * -Djdk.net.hosts.file) maps the app's host names to. One endpoint per path the app calls, each in
 * the area class of its screens; state lives in memory, seeded from seed.json beside this file.
 * A path written with '&' and no '?' (e.g. "userPatchSign.php&sign_day=3") is read as a query.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {

    /** One endpoint: the answer is a String (sent as it is) or an object (sent as JSON). */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** What a handler reads of a request: its host, path, query and form fields. */
    public static final class Request {
        public final String host, path, method, body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** Headers an endpoint adds to its answer (e.g. Set-Cookie). */
        public final Map<String, String> answerHeaders = new HashMap<>();

        Request(String host, String path, String method, String body) {
            this.host = host; this.path = path; this.method = method; this.body = body;
        }

        /** A query or form field, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int i(String name, int fallback) {
            try { return Integer.parseInt(p(name).trim()); } catch (NumberFormatException e) { return fallback; }
        }

        /** A field that carries JSON, such as the app's "data". */
        public JsonElement json(String name) {
            return JsonParser.parseString(p(name));
        }
    }

    public static final Gson GSON = new Gson();
    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static JsonObject seed;
    private static boolean started;
    /** Every request served, newest last ("host/path?query"), for tests that check what was sent. */
    public static final java.util.List<String> LOG = Collections.synchronizedList(new java.util.ArrayList<>());

    private StandIn() {
    }

    /** Serves path with endpoint from now on; returns the endpoint it served before, if any. */
    public static Endpoint route(String path, Endpoint endpoint) {
        return ROUTES.put(path, endpoint);
    }

    /** The seed data's section of one area. */
    public static synchronized JsonObject seed(String area) {
        if (seed == null) {
            try (InputStream in = StandIn.class.getResourceAsStream("seed.json")) {
                seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("seed.json", e);
            }
        }
        return seed.getAsJsonObject(area);
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        CommonApi.register();
        HomeApi.register();
        CircleApi.register();
        LearnApi.register();
        ReviewApi.register();
        WordBookApi.register();
        LevelApi.register();
        LessonApi.register();
        WebApi.register();
        MiscApi.register();
        InetAddress address = InetAddress.getByName("www.api.example");
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        http.createContext("/", StandIn::serve);
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", StandIn::serve);
        https.start();
        started = true;
    }

    private static SSLContext tls() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) {
        try {
            String raw = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            int amp = raw.indexOf('&');
            if (amp >= 0) {
                query = raw.substring(amp + 1) + (query == null ? "" : "&" + query);
                raw = raw.substring(0, amp);
            }
            String path = raw.replaceFirst("^/+", "");
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String text = body.toString("UTF-8");
            Request request = new Request(host, path, exchange.getRequestMethod(), text);
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            parse(query, request.params);
            String type = request.headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(text, request.params);
            }
            LOG.add(host + "/" + path + (query == null ? "" : "?" + query));
            Endpoint endpoint = ROUTES.get(path);
            int status = 200;
            String answer;
            if (endpoint == null) {
                status = 404;
                answer = "{\"rc\":404,\"rv\":\"no such path\"}";
            } else {
                Object result;
                synchronized (StandIn.class) {
                    result = endpoint.answer(request);
                }
                answer = result instanceof String ? (String) result : GSON.toJson(result);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            boolean html = answer.startsWith("<");
            exchange.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + ";charset=utf-8");
            request.answerHeaders.forEach(exchange.getResponseHeaders()::set);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            try {
                byte[] bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, bytes.length);
                exchange.getResponseBody().write(bytes);
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            exchange.close();
        }
    }

    private static void parse(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** The common answer shape {rc, rv}. */
    public static Map<String, Object> rc(int rc, Object rv) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rc", rc);
        answer.put("rv", rv);
        return answer;
    }
}
