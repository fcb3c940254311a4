/*
 * Stand-in for the WordPress site that the app reads: a small server on localhost that answers the
 * two REST calls of ConnectApi from the data files in stubs/wordpress/data, doing the real work of
 * the category filter, per_page, offset and _fields (a dotted name keeps that nested member). The
 * data's relative addresses (link, fimg_url, ads_image.guid) are made absolute on this server,
 * which serves placeholder images under wp-content/uploads/.
 *
 * Start it alone: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *     -Dexec.mainClass=wordpress.WordPressStandIn [-Dwordpress.port=8080]
 */
package wordpress;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordPressStandIn {
    private final HttpServer server;
    private final Path data;
    private final JsonArray categories;
    private final JsonArray posts;

    public WordPressStandIn(int port) throws IOException {
        data = Paths.get(System.getProperty("wordpress.data", "stubs/wordpress/data"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        categories = read("categories.json");
        posts = read("posts.json");
        for (JsonElement post : posts) {
            JsonObject object = post.getAsJsonObject();
            absolute(object, "link");
            absolute(object, "fimg_url");
            if (object.has("ads_image")) {
                absolute(object.getAsJsonObject("ads_image"), "guid");
            }
        }
        server.createContext("/wp-json/wp/v2/categories", exchange -> answer(exchange, categories, false));
        server.createContext("/wp-json/wp/v2/posts", exchange -> answer(exchange, posts, true));
        server.createContext("/wp-content/uploads/", this::image);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private JsonArray read(String name) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8), JsonArray.class);
    }

    private void absolute(JsonObject object, String key) {
        object.addProperty(key, url() + object.get(key).getAsString());
    }

    /**
     * The items that pass the category filter (posts only), from offset, per_page of them (10 by
     * default, as WordPress), each cut down to _fields when it is given.
     */
    private void answer(HttpExchange exchange, JsonArray items, boolean filterCategories) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        List<String> wanted = query.containsKey("categories") && filterCategories
                ? Arrays.asList(query.get("categories").split(",")) : null;
        // per_page is used as given, while WordPress rejects values above 100 with an error.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        JsonArray page = new JsonArray();
        int matched = 0;
        // Items go out in the data file's order, whereas WordPress sorts posts newest first by
        // date by default.
        for (JsonElement item : items) {
            if (wanted != null && !inCategories(item.getAsJsonObject(), wanted)) {
                continue;
            }
            if (matched++ >= offset && page.size() < perPage) {
                page.add(query.containsKey("_fields") ? fields(item.getAsJsonObject(), query.get("_fields").split(",")) : item);
            }
        }
        // No X-WP-Total or X-WP-TotalPages headers are sent, unlike WordPress.
        send(exchange, 200, "application/json; charset=UTF-8", new Gson().toJson(page).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean inCategories(JsonObject post, List<String> wanted) {
        for (JsonElement category : post.getAsJsonArray("categories")) {
            if (wanted.contains(category.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the named members; "a.b" keeps member b of member a.
     */
    private static JsonObject fields(JsonObject item, String[] names) {
        JsonObject kept = new JsonObject();
        for (String name : names) {
            String[] path = name.split("\\.", 2);
            JsonElement value = item.get(path[0]);
            if (value == null) {
                continue;
            }
            if (path.length == 1) {
                kept.add(path[0], value);
            } else if (value.isJsonObject() && value.getAsJsonObject().has(path[1])) {
                JsonObject nested = kept.has(path[0]) ? kept.getAsJsonObject(path[0]) : new JsonObject();
                nested.add(path[1], value.getAsJsonObject().get(path[1]));
                kept.add(path[0], nested);
            }
        }
        return kept;
    }

    private void image(HttpExchange exchange) throws IOException {
        // Only the file name counts, so any folder path under uploads finds the same file, while a
        // WordPress site serves each file at its own path.
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = data.resolve("uploads").resolve(name);
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        WordPressStandIn standIn = new WordPressStandIn(Integer.getInteger("wordpress.port", 8080));
        System.out.println("WordPress stand-in at " + standIn.url());
    }
}
