package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for App Center's log ingestion ({@code POST logs?api-version=1.0.0}, which the App Center
 * SDK sends to over HTTPS, so through the server's TLS listener): it takes a log container
 * ({@code {"logs":[...]}}, gzipped when the SDK compresses it) from a caller that names its app
 * secret and install id, and keeps each log, such as the handled errors that {@code Crashes.trackError}
 * sends, so that a run can read them back with {@link #reports(StandInServer)}.
 */
public final class AppCenterRoutes {
    private static final Map<StandInServer, List<JsonObject>> REPORTS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private AppCenterRoutes() {
    }

    static void install(StandInServer server) {
        List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
        REPORTS.put(server, reports);
        server.route("POST", "/logs", (request, path) -> {
            // Only the headers' presence is checked; App Center rejects an unknown app secret.
            if (request.header("App-Secret") == null || request.header("Install-ID") == null) {
                return StandInServer.Response.status(401);
            }
            byte[] body = request.body;
            if ("gzip".equalsIgnoreCase(request.header("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            JsonElement container = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!container.isJsonObject() || !container.getAsJsonObject().has("logs")) {
                return StandInServer.Response.status(400);
            }
            container.getAsJsonObject().getAsJsonArray("logs").forEach(log -> reports.add(log.getAsJsonObject()));
            return StandInServer.Response.status(200);
        });
    }

    /** The logs the server has received, oldest first. */
    public static List<JsonObject> reports(StandInServer server) {
        return new ArrayList<>(REPORTS.get(server));
    }
}
