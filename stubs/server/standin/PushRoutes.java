package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.regex.Matcher;

/**
 * The backend's push registration routes, FCM v1 and legacy: each takes a device's registration
 * ({@code userUniqueId}, {@code fcmRegistrationId}) and answers 200, or 400 when the body lacks
 * either. The server keeps every request, so a run reads the registrations back with
 * {@code received(...)}.
 */
public final class PushRoutes {
    public static final String V1 = "/api/push/fcmv1/register";
    public static final String LEGACY = "/api/push/fcm/register";

    private PushRoutes() {
    }

    static void install(StandInServer server) {
        server.route("POST", V1, PushRoutes::register);
        server.route("POST", LEGACY, PushRoutes::register);
    }

    private static StandInServer.Response register(StandInServer.Request request, Matcher path) {
        JsonElement body = JsonParser.parseString(request.bodyText());
        JsonObject registration = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        if (!registration.has("userUniqueId") || !registration.has("fcmRegistrationId")) {
            return StandInServer.Response.status(400);
        }
        return StandInServer.Response.status(200);
    }
}
