// Backend stand-in: a small working replacement for the app's own HTTP backend, which can't be had. It listens on
// ports 80 and 443 of the address that the hosts file (-Djdk.net.hosts.file=stubs/hosts) gives the app's host names,
// routes every `/?api/NAME/KEY/VER/` request on NAME to the area classes below, and answers JSON whose keys are the
// app's bean field names. The store is seeded from stubs/backend/data.json; the pictures it names (placeholders in
// stubs/backend/files/) and uploads are served under /files/. SMS codes are made per request and printed to the log (the SMS gateway can't be had).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    /** One endpoint: reads the request's parameters, works on the store, returns the reply (serialised by Gson). */
    public interface Api {
        Object handle(Request request) throws Exception;
    }

    /** An area of endpoints; each registers its handlers by endpoint NAME. */
    public interface Area {
        void register(Backend backend);
    }

    public static final String HOST = "shop-api.example";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Backend running;

    public final Store store;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    private HttpsServer https;

    public Backend(String dataFile) throws IOException {
        store = new Store(dataFile);
        File[] seeded = new File(new File(dataFile).getAbsoluteFile().getParentFile(), "files").listFiles();
        for (File file : seeded == null ? new File[0] : seeded) {
            files.put(file.getName(), Files.readAllBytes(file.toPath()));
        }
        Area[] areas = {new AccountApi(), new ShopApi(), new ProductStaffApi(), new CouponCardApi(),
                new WalletApi(), new MemberOrderApi()};
        for (Area area : areas) {
            area.register(this);
        }
    }

    /** Starts the stand-in once per process (tests and the start command), or returns the running one. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            Backend backend = new Backend(System.getProperty("backend.data", "stubs/backend/data.json"));
            backend.listen(InetAddress.getByName(HOST), 80, 443);
            running = backend;
        }
        return running;
    }

    public void on(String name, Api api) {
        apis.put(name, api);
    }

    public void listen(InetAddress address, int httpPort, int httpsPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    /** The JDK's own TLS engine: Robolectric puts Conscrypt first, which the JDK's HTTPS server can't run on. */
    private static SSLContext sslContext() throws Exception {
        Provider[] providers = Security.getProviders();
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
                keyStore.load(in, "backend".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "backend".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            context.createSSLEngine();
            return context;
        } finally {
            if (conscrypt != null) {
                for (int i = 0; i < providers.length; i++) {
                    if (providers[i] == conscrypt) {
                        Security.insertProviderAt(conscrypt, i + 1);
                    }
                }
            }
        }
    }

    /** Keeps an uploaded or generated file and returns the URL it is served back from. */
    public String saveFile(byte[] data, String extension) {
        String name = System.nanoTime() + "." + extension;
        files.put(name, data);
        return "http://" + HOST + "/files/" + name;
    }

    public byte[] file(String url) {
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** Makes a new SMS code for this mobile and purpose (the latest one is the only valid one) and logs it. */
    public String sendCode(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "/" + purpose, code);
        System.out.println("[backend] SMS code for " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    public boolean checkCode(String mobile, String purpose, String code) {
        return code != null && code.equals(codes.get(mobile + "/" + purpose));
    }

    /** The latest code sent to this mobile for this purpose, as the user reads it off the SMS. */
    public String codeSent(String mobile, String purpose) {
        return codes.get(mobile + "/" + purpose);
    }

    public static JsonObject ok(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 1);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** A success reply with its data under "data". */
    public static JsonObject ok(String msg, JsonElement data) {
        JsonObject reply = ok(msg);
        reply.add("data", data);
        return reply;
    }

    public static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("msg", msg);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                body = files.get(path.substring("/files/".length()));
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk")
                        ? "application/vnd.android.package-archive" : "image/jpeg";
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            } else {
                Request request = new Request(exchange);
                Api api = apis.get(request.name);
                Object reply = api == null ? fail("unknown api " + request.name) : api.handle(request);
                System.out.println("[backend] " + request.name + " " + request.params.keySet() + " -> "
                        + (reply instanceof JsonObject ? ((JsonObject) reply).get("ret") : "ok"));
                body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request's endpoint NAME and its parameters from the query string, url-encoded or multipart body. */
    public static class Request {
        public final String name;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> uploads = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            String query = exchange.getRequestURI().getRawQuery();
            String route = "";
            if (query != null) {
                for (String part : query.split("&")) {
                    if (part.startsWith("api/")) {
                        route = part;
                    } else {
                        addPair(part);
                    }
                }
            }
            String[] segments = route.split("/");
            name = segments.length > 1 ? segments[1] : "";
            byte[] data = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/")) {
                Multipart.parse(data, contentType, params, uploads);
            } else if (data.length > 0) {
                for (String pair : new String(data, StandardCharsets.UTF_8).split("&")) {
                    addPair(pair);
                }
            }
        }

        private void addPair(String pair) throws IOException {
            if (pair.isEmpty()) {
                return;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int getInt(String key) {
            String value = get(key).trim();
            return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
        }

        public double getDouble(String key) {
            String value = get(key).trim();
            return value.isEmpty() ? 0 : Double.parseDouble(value);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
