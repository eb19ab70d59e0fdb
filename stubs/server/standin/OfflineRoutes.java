package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend's offline reading routes: a user's offline manifest from
 * {@code offline/manifests.json}, each item's content zipped at request time from the files and
 * folders under {@code offline/content/<contentId>/}, and the delete route, after which the item
 * stays out of that user's manifest.
 */
final class OfflineRoutes {
    private final StandInServer server;
    private final Set<String> deleted = ConcurrentHashMap.newKeySet();

    private OfflineRoutes(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer server) {
        OfflineRoutes routes = new OfflineRoutes(server);
        server.route("GET", "/api/v1/offline-content/([^/]+)", routes::manifest);
        server.route("DELETE", "/api/v1/offline-content/([^/]+)/([^/]+)", routes::delete);
        server.route("GET", "/offline/content/([^/]+)\\.zip", routes::content);
    }

    private JsonArray items(String userId) throws IOException {
        JsonElement items = server.readJson("offline/manifests.json").getAsJsonObject().get(userId);
        JsonArray kept = new JsonArray();
        if (items != null) {
            for (JsonElement item : items.getAsJsonArray()) {
                String id = item.getAsJsonObject().get("contentIdentifier").getAsString();
                if (!deleted.contains(userId + "/" + id)) {
                    kept.add(item);
                }
            }
        }
        return kept;
    }

    private StandInServer.Response manifest(StandInServer.Request request, Matcher path) throws IOException {
        JsonObject manifest = new JsonObject();
        manifest.add("offlineReadingContent", items(path.group(1)));
        return StandInServer.Response.json(200, manifest.toString());
    }

    private StandInServer.Response delete(StandInServer.Request request, Matcher path) throws IOException {
        for (JsonElement item : items(path.group(1))) {
            if (item.getAsJsonObject().get("contentIdentifier").getAsString().equals(path.group(2))) {
                deleted.add(path.group(1) + "/" + path.group(2));
                return StandInServer.Response.status(200);
            }
        }
        return StandInServer.Response.status(404);
    }

    private StandInServer.Response content(StandInServer.Request request, Matcher path) throws IOException {
        File folder = server.dataFile("offline/content/" + path.group(1));
        File[] files = folder.listFiles();
        if (files == null) {
            return StandInServer.Response.status(404);
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            addFiles(out, files, "");
        }
        return new StandInServer.Response(200, "application/zip", zip.toByteArray());
    }

    /** Zips as zip tools do: each subfolder is an entry of its own, ending in '/', before its files. */
    private static void addFiles(ZipOutputStream out, File[] files, String prefix) throws IOException {
        for (File file : files) {
            if (file.isDirectory()) {
                out.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                out.closeEntry();
                addFiles(out, file.listFiles(), prefix + file.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
    }
}
