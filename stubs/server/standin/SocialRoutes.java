package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the backend's social APIs: the GraphQL endpoint answers the channel, channel
 * search, hashtag and user queries from {@code stubs/data/social}, filtered by the query's terms,
 * and the comment endpoints keep each comment (with its image parts, for a multipart post) so
 * that a run can read them back with {@link #posts(StandInServer)}.
 */
public final class SocialRoutes {

    /** One post as received: the comment's JSON and the image parts sent with it. */
    public static final class Post {
        public final JsonObject comment;
        public final List<Part> images;

        Post(JsonObject comment, List<Part> images) {
            this.comment = comment;
            this.images = images;
        }
    }

    /** One file part of a multipart post. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static final Map<StandInServer, List<Post>> POSTS =
            Collections.synchronizedMap(new WeakHashMap<>());
    private static final Pattern QUERY_TEXT = Pattern.compile("queryText:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern STARTS_WITH = Pattern.compile("startsWith:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern SIZE = Pattern.compile("size:\\s*(\\d+)");

    private SocialRoutes() {
    }

    public static void install(StandInServer server) {
        List<Post> posts = Collections.synchronizedList(new ArrayList<>());
        POSTS.put(server, posts);
        server.route("POST", "/api/v1/graphql", (request, path) -> graphQl(server, request));
        server.route("POST", "/api/v1/social/comments", (request, path) -> {
            posts.add(new Post(JsonParser.parseString(request.bodyText()).getAsJsonObject(), List.of()));
            return StandInServer.Response.status(200);
        });
        server.route("POST", "/api/v1/social/comments/images", (request, path) -> {
            posts.add(multipartPost(request));
            return StandInServer.Response.status(200);
        });
    }

    /** The posts the server has received, oldest first. */
    public static List<Post> posts(StandInServer server) {
        return new ArrayList<>(POSTS.get(server));
    }

    private static StandInServer.Response graphQl(StandInServer server, StandInServer.Request request)
            throws IOException {
        // Unlike a GraphQL server, which parses the query and shapes each answer to the fields it
        // selects, this stub picks the answer by substrings of the query text. It reads arguments
        // only where they are written inline in the query, not from variables, and it returns the
        // stored records whole.
        String query = JsonParser.parseString(request.bodyText()).getAsJsonObject().get("query").getAsString();
        JsonObject data = new JsonObject();
        if (query.contains("hashtags { byName")) {
            String prefix = literal(STARTS_WITH, query).toLowerCase(Locale.ROOT);
            Matcher size = SIZE.matcher(query);
            int limit = size.find() ? Integer.parseInt(size.group(1)) : Integer.MAX_VALUE;
            boolean activeOnly = query.contains("active: true");
            JsonArray found = new JsonArray();
            for (JsonElement tag : server.readJson("social/hashtags.json").getAsJsonArray()) {
                JsonObject hashtag = tag.getAsJsonObject();
                if (found.size() < limit
                        && hashtag.get("name").getAsString().toLowerCase(Locale.ROOT).startsWith(prefix)
                        && (!activeOnly || hashtag.get("active").getAsBoolean())) {
                    found.add(hashtag);
                }
            }
            data.add("hashtags", wrap("byName", found));
        } else if (query.contains("users { byQueryText")) {
            String terms = term(literal(QUERY_TEXT, query), "displayName");
            JsonArray found = new JsonArray();
            for (JsonElement user : server.readJson("social/users.json").getAsJsonArray()) {
                if (matches(user.getAsJsonObject().get("displayName").getAsString(), terms)) {
                    found.add(user);
                }
            }
            data.add("users", wrap("byQueryText", found));
        } else if (query.contains("content { byQueryText")) {
            String terms = term(literal(QUERY_TEXT, query), "title");
            JsonArray found = new JsonArray();
            for (JsonElement channel : server.readJson("social/channels.json").getAsJsonArray()) {
                String title = channel.getAsJsonObject().getAsJsonObject("properties").get("title").getAsString();
                if (matches(title, terms)) {
                    found.add(channel);
                }
            }
            data.add("content", wrap("byQueryText", found));
        } else {
            return StandInServer.Response.json(400, "{\"errors\":[{\"message\":\"unknown query\"}]}");
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return StandInServer.Response.json(200, reply.toString());
    }

    /** {@code {key: {data: items}}}, the shape each query answers with. */
    private static JsonObject wrap(String key, JsonArray items) {
        JsonObject list = new JsonObject();
        list.add("data", items);
        JsonObject wrapper = new JsonObject();
        wrapper.add(key, list);
        return wrapper;
    }

    /** A string argument of the query, with its escapes undone; empty when absent. */
    private static String literal(Pattern pattern, String query) {
        Matcher matcher = pattern.matcher(query);
        return matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : "";
    }

    /** The prefix terms of {@code +field:terms*} in a query text; null when the field is not queried. */
    private static String term(String queryText, String field) {
        int start = queryText.indexOf("+" + field + ":");
        if (start < 0) {
            return null;
        }
        String terms = queryText.substring(start + field.length() + 2);
        return terms.endsWith("*") ? terms.substring(0, terms.length() - 1) : terms;
    }

    /** Whether each word of the terms begins a word of the value, ignoring case. */
    private static boolean matches(String value, String terms) {
        if (terms == null) {
            return true;
        }
        String[] words = value.toLowerCase(Locale.ROOT).split("\\s+");
        for (String term : terms.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            boolean found = false;
            for (String word : words) {
                found |= word.startsWith(term);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static Post multipartPost(StandInServer.Request request) {
        String type = request.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 maps each byte to one char, so the image bytes come back unchanged.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        JsonObject comment = null;
        List<Part> images = new ArrayList<>();
        for (String chunk : body.split(Pattern.quote(boundary))) {
            int headersEnd = chunk.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = chunk.substring(0, headersEnd);
            String content = chunk.substring(headersEnd + 4, chunk.length() - 2);
            String name = headerParameter(headers, "name");
            if ("comment".equals(name)) {
                comment = JsonParser.parseString(new String(content.getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } else {
                Matcher partType = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
                images.add(new Part(name, headerParameter(headers, "filename"),
                        partType.find() ? partType.group(1) : null,
                        content.getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        return new Post(comment, images);
    }

    private static String headerParameter(String headers, String parameter) {
        Matcher matcher = Pattern.compile("[; ]" + parameter + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }
}
