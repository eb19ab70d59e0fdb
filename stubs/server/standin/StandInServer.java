package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the configuration server
 * ({@code GET clientconfig/{code}}) and the app's backend APIs. A small HTTP server on this
 * machine's loopback address that answers from the data files under {@code stubs/data} and keeps
 * every request it is sent, so that a run can read them back. App Center's ingestion, which takes
 * only HTTPS, is reached through a second listener with TLS.
 */
public final class StandInServer implements AutoCloseable {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return json(status, "{}");
        }
    }

    /** Answers the requests whose method and path match a route. */
    public interface Handler {
        Response handle(Request request, Matcher path) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** Settings that point the app at this server instead of its own hosts. */
    public static final String SERVER_URL_PROPERTY = "unily.server.url";
    public static final String LOG_URL_PROPERTY = "unily.appcenter.url";

    /**
     * The TLS listener's certificate, made when the stand-in first starts in a run and kept for the
     * run: Conscrypt, the app's TLS under Robolectric, keeps the first trust it reads.
     */
    private static final HeldCertificate CERTIFICATE = new HeldCertificate.Builder()
            .addSubjectAlternativeName(InetAddress.getLoopbackAddress().getHostAddress()).build();

    private final HttpServer server;
    private final HttpsServer tls;
    private final File dataDir;
    private final List<Route> routes = new ArrayList<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    private StandInServer(HttpServer server, HttpsServer tls, File dataDir) {
        this.server = server;
        this.tls = tls;
        this.dataDir = dataDir;
        route("GET", "/clientconfig/([^/]+)", this::clientConfiguration);
        OfflineRoutes.install(this);
        FeatureConfigRoutes.install(this);
        PushRoutes.install(this);
        SocialRoutes.install(this);
        AppCenterRoutes.install(this);
        server.createContext("/", this::serve);
        tls.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1 at the given port (0: any free port) over the given data files. */
    public static StandInServer start(File dataDir, int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        HttpsServer tls = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        try {
            // TLS of the first security provider: behind Conscrypt, a JSSE server fails its handshakes.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(new KeyManager[] {
                    new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build().keyManager()}, null, null);
            tls.setHttpsConfigurator(new HttpsConfigurator(context));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        StandInServer standIn = new StandInServer(server, tls, dataDir);
        server.start();
        tls.start();
        return standIn;
    }

    /** Starts a server over the data files that ship in {@code stubs/data}. */
    public static StandInServer start() throws IOException {
        return start(new File("stubs/data"), 0);
    }

    /** Base URL of this server, ending with a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** App Center's log URL for this server's TLS listener (App Center adds its path). */
    public String logUrl() {
        return "https://127.0.0.1:" + tls.getAddress().getPort();
    }

    /** The certificate the TLS listener presents, which a device must trust to reach it. */
    public X509Certificate certificate() {
        return CERTIFICATE.certificate();
    }

    /**
     * Points the app at this server through the {@value #SERVER_URL_PROPERTY} and
     * {@value #LOG_URL_PROPERTY} settings.
     */
    public StandInServer pointAppHere() {
        System.setProperty(SERVER_URL_PROPERTY, baseUrl());
        System.setProperty(LOG_URL_PROPERTY, logUrl());
        return this;
    }

    /** Adds a route; the path is a regular expression over the whole request path. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    /** Answers every later request whose path starts with the prefix with the status, until cleared. */
    public void failWith(String pathPrefix, int status) {
        failures.put(pathPrefix, status);
    }

    public void clearFailures() {
        failures.clear();
    }

    /** The requests received so far whose path starts with the prefix, oldest first. */
    public List<Request> received(String pathPrefix) {
        List<Request> matching = new ArrayList<>();
        synchronized (received) {
            for (Request request : received) {
                if (request.path.startsWith(pathPrefix)) {
                    matching.add(request);
                }
            }
        }
        return matching;
    }

    public File dataFile(String name) {
        return new File(dataDir, name);
    }

    public JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataFile(name).toPath()),
                StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        server.stop(0);
        tls.stop(0);
        if (baseUrl().equals(System.getProperty(SERVER_URL_PROPERTY))) {
            System.clearProperty(SERVER_URL_PROPERTY);
        }
        if (logUrl().equals(System.getProperty(LOG_URL_PROPERTY))) {
            System.clearProperty(LOG_URL_PROPERTY);
        }
    }

    private Response clientConfiguration(Request request, Matcher path) throws IOException {
        JsonObject clients = readJson("clientconfigs.json").getAsJsonObject();
        JsonElement client = clients.get(path.group(1).toUpperCase());
        return client == null ? Response.status(404) : Response.json(200, client.toString());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(),
                exchange.getRequestBody().readAllBytes());
        received.add(request);
        Response response = answer(request);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Response answer(Request request) {
        for (Map.Entry<String, Integer> failure : failures.entrySet()) {
            if (request.path.startsWith(failure.getKey())) {
                return Response.status(failure.getValue());
            }
        }
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(request.path);
            if (route.method.equals(request.method) && matcher.matches()) {
                try {
                    return route.handler.handle(request, matcher);
                } catch (IOException | RuntimeException e) {
                    return Response.json(500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
                }
            }
        }
        return Response.status(404);
    }
}
