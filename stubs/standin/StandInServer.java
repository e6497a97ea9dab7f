package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for every server the SDK talks to, on this machine: one HTTPS server on 127.0.0.1 at
 * a random port, answering under every host name the build's hosts file maps there (localhost,
 * 127.0.0.1 and the names the parts hand out). Its key is the certificate the build made with
 * keytool, read from the trust store the JVM is given (-Djavax.net.ssl.trustStore).
 *
 * <p>Each part (one file beside this one) registers its paths in {@link #register()}. The registry
 * of apps the server is started with says which app ids exist and what each may do; parts refuse
 * unknown app ids. Answers are computed from the request.
 */
public final class StandInServer {

    /** The header the SDK sends its app id in. */
    public static final String APP_ID_HEADER = "x-996sdk-appid";

    private final Map<String, Map<String, Object>> apps;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, Integer> downHosts = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpsServer server;

    /** Answers one request of a registered path. */
    public interface Endpoint {
        Answer answer(Call call) throws IOException;
    }

    private StandInServer(Map<String, Map<String, Object>> apps) throws IOException {
        this.apps = apps;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        register();
        server.start();
    }

    /**
     * The parts of the stand-in, one line each.
     */
    private void register() {
        SdkRuleServer.register(this);
        SignInServer signIn = SignInServer.register(this);
        PayServer.register(this);
        TradingExchange.register(this, signIn);
        LogServiceStandIn.register(this);
    }

    /**
     * @param apps app id → what that app may do (its rules, as the rule server hands them out)
     */
    public static StandInServer start(Map<String, Map<String, Object>> apps) throws IOException {
        return new StandInServer(apps);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** https://localhost:port */
    public String url() {
        return url("localhost");
    }

    /** https://host:port for any name the hosts file maps here. */
    public String url(String host) {
        return "https://" + host + ":" + port();
    }

    /**
     * The setting that points an app's domain config (the SDK's DomainConfig object) here: every
     * address field becomes this server, backup hosts under the name 127.0.0.1, the reserve-domain
     * file its /reserve path.
     */
    public void pointAt(Object domainConfig) {
        for (java.lang.reflect.Field field : domainConfig.getClass().getDeclaredFields()) {
            if (field.getType() != String.class || java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String name = field.getName();
            String value = name.equals("reserveURL") ? url() + "/reserve"
                    : name.contains("BackUp") ? url("127.0.0.1") : url();
            field.setAccessible(true);
            try {
                field.set(domainConfig, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Registers a path. A segment written {name} matches any one segment; a path ending in /**
     * matches every path under it.
     */
    public void handle(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The registered app's entry, or null for an unknown app id. */
    public Map<String, Object> app(String appId) {
        return appId == null ? null : apps.get(appId);
    }

    /**
     * Takes one host name down: every request to it gets the status, as from a failing server,
     * until {@link #up(String)}.
     */
    public void down(String host, int status) {
        downHosts.put(host, status);
    }

    public void up(String host) {
        downHosts.remove(host);
    }

    /** "METHOD host path" of every request received so far, oldest first. */
    public List<String> requests() {
        return Collections.unmodifiableList(requests);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            Call call = new Call(exchange, in.readAllBytes());
            requests.add(call.method + " " + call.host + " " + call.path);
            Integer status = downHosts.get(call.host);
            Endpoint endpoint = endpoint(call.path);
            Answer answer;
            if (status != null) {
                answer = Answer.text(status, "host down");
            } else if (endpoint == null) {
                answer = Answer.text(404, "no such path: " + call.path);
            } else {
                answer = endpoint.answer(call);
            }
            byte[] body = answer.body;
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (IllegalArgumentException e) {
            exchange.sendResponseHeaders(400, -1);
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Endpoint endpoint(String path) {
        Endpoint exact = endpoints.get(path);
        if (exact != null) {
            return exact;
        }
        for (Map.Entry<String, Endpoint> entry : endpoints.entrySet()) {
            if (path.matches(entry.getKey().replaceAll("\\{[^/]+}", "[^/]+").replace("/**", "/.+"))) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static SSLContext sslContext() throws IOException {
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        if (store == null) {
            throw new IOException("no -Djavax.net.ssl.trustStore: the build makes the stand-in's certificate");
        }
        try (InputStream in = new FileInputStream(store)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** One request as a part sees it. */
    public static final class Call {
        public final String method;
        /** The host name the SDK addressed, without the port. */
        public final String host;
        public final String path;
        public final byte[] body;
        private final HttpExchange exchange;
        private final Map<String, String> params = new LinkedHashMap<>();

        Call(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            this.host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            readForm(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                readForm(text());
            } else if (type != null && type.startsWith("application/json") && body.length > 0) {
                try {
                    JSONObject json = new JSONObject(text());
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, String.valueOf(json.get(key)));
                    }
                } catch (JSONException e) {
                    throw new IllegalArgumentException("body is not JSON", e);
                }
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String appId() {
            return header(APP_ID_HEADER);
        }

        /** A query, form or top-level JSON parameter, as text. */
        public String param(String name) {
            return params.get(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The caller's address, as a server sees it. */
        public String remoteAddress() {
            return exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        private void readForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** What goes back: a status and a body. */
    public static final class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Answer(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer text(int status, String body) {
            return new Answer(status, "text/plain; charset=utf-8", body);
        }

        /** The SDK servers' envelope {code,msg,data}, sent with HTTP 200. */
        public static Answer json(int code, String msg, Object data) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                json.put("msg", msg);
                json.put("data", data == null ? JSONObject.NULL : JSONObject.wrap(data));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return new Answer(200, "application/json; charset=utf-8", json.toString());
        }
    }
}
