/*
 * Stand-in for the app's server (the real one is not available): a small HTTP server that keeps
 * everything in memory, seeded from stubserver/seed.json, and serves the calls of the app's
 * ApiConfig (form-encoded POSTs) plus the wallpaper images (GET wallpark_images/...).
 * Each start() gets a fresh copy of the seed; nothing is written back.
 */
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer {

    public static final int DEFAULT_PORT = 8089;
    public static final int PAGE_SIZE = 10;

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .serializeNulls()
            .create();

    // Seed and state. Field names map to the seed's snake_case keys.
    static class Seed {
        int dailyRewardPoints;
        Admob admob;
        List<Colour> colors;
        List<Category> categories;
        List<Wallpaper> wallpapers;
        List<User> users;
    }

    static class Admob { String appId, addUnitId, videoUnitId; }

    static class Colour { int colorId; String colorCode; }

    static class Category { int categoryId; String categoryName, categoryImage; }

    static class Wallpaper {
        int wallpaperId, categoryId, colorId, favourite, downloadCount;
        double price;
        String author, source, tags, createdAt, resolution, size, fullImage, thumbImage;
        boolean featured;
    }

    static class User {
        int userId, type, points;
        String username, email, password, socialId;
        List<Integer> favourites = new ArrayList<>();
        Map<Integer, Double> ratings = new HashMap<>();
    }

    /** An answer the endpoint cannot give: sent as a status 400 item. */
    static class BadRequest extends RuntimeException {
        BadRequest(String message) { super(message); }
    }

    private static final Comparator<Wallpaper> NEWEST = Comparator.comparing((Wallpaper w) -> w.createdAt)
            .thenComparingInt(w -> w.wallpaperId).reversed();
    private static final Comparator<Wallpaper> MOST_LIKED = Comparator.comparingInt((Wallpaper w) -> -w.favourite)
            .thenComparingInt(w -> w.wallpaperId);

    private final Seed data;
    private final Map<Integer, Wallpaper> wallpapers = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private int nextUserId = 1;
    private HttpServer http;
    private ExecutorService executor;

    private StubServer(Seed data) {
        this.data = data;
        for (Wallpaper w : data.wallpapers) wallpapers.put(w.wallpaperId, w);
        for (User u : data.users) {
            users.put(u.userId, u);
            nextUserId = Math.max(nextUserId, u.userId + 1);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = start(port);
        System.out.println("Stub server listening on http://localhost:" + server.port());
    }

    /** Starts a server with a fresh copy of the seed on the loopback address; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        InputStream in = open("seed.json");
        if (in == null) throw new IOException("stubserver/seed.json not found on the class path nor under stubs/server/resources");
        StubServer server;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            server = new StubServer(GSON.fromJson(reader, Seed.class));
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.executor = Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true); // the server's own dispatcher thread keeps main() alive
            return thread;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** A file under stubserver/: from the class path if there, else from stubs/server/resources. */
    private static InputStream open(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name);
        if (in != null) return in;
        Path file = Path.of("stubs/server/resources/stubserver", name);
        return Files.isRegularFile(file) ? Files.newInputStream(file) : null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("wallpark_images/")) {
                serveImage(ex, path.substring("wallpark_images/".length()));
                return;
            }
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            form.putAll(parseForm(ex.getRequestURI().getRawQuery()));
            String[] parts = path.split("/");
            String endpoint = parts.length == 2 || parts.length == 3 ? parts[0] + "/" + parts[1] : path;
            String arg = parts.length == 3 ? parts[2] : null;
            JsonElement answer;
            try {
                answer = answer(endpoint, arg, form);
            } catch (BadRequest e) {
                JsonObject error = status(400, null, e.getMessage());
                answer = endpoint.equals("registerapi/sign_up") ? error : list(error);
            }
            if (answer == null) send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveImage(HttpExchange ex, String rest) throws IOException {
        boolean thumb = rest.startsWith("thumb_images/");
        String name = thumb ? rest.substring("thumb_images/".length()) : rest;
        InputStream in = name.matches("[A-Za-z0-9_.-]+") && !name.startsWith(".")
                ? open("images/" + (thumb ? "thumb/" : "full/") + name) : null;
        if (in == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes;
        try (in) { bytes = in.readAllBytes(); }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".webp") ? "image/webp" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return form;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---- The API ----

    /** The answer for one call, or null for an unknown path. */
    private synchronized JsonElement answer(String endpoint, String arg, Map<String, String> form) {
        switch (endpoint) {
            case "categoryapi/category": return GSON.toJsonTree(data.categories);
            case "api/color": return GSON.toJsonTree(data.colors);
            case "wallparkapi/featured_images": return page(free(w -> w.featured), NEWEST, number(arg, "page"));
            case "wallparkapi/popular_images": return page(free(w -> true), MOST_LIKED, number(arg, "page"));
            case "wallparkapi/recent_images": return page(free(w -> true), NEWEST, number(arg, "page"));
            case "wallparkapi/premium_featured": return page(priced(w -> w.featured), NEWEST, number(arg, "page"));
            case "wallparkapi/premium_popular": return page(priced(w -> true), MOST_LIKED, number(arg, "page"));
            case "wallparkapi/premium_recent": return page(priced(w -> true), NEWEST, number(arg, "page"));
            case "wallparkapi/wallpaper_by_color_id": {
                int colorId = number(form, "color_id");
                return page(free(w -> w.colorId == colorId), NEWEST, number(form, "page_number"));
            }
            case "wallparkapi/wallpaper_by_category_id": {
                int categoryId = number(form, "category_id");
                return page(free(w -> w.categoryId == categoryId), NEWEST, number(form, "page_number"));
            }
            case "wallparkapi/similar_wallpapers": {
                Wallpaper of = wallpaper(number(form, "wallpaper_id"));
                return page(free(w -> w.categoryId == of.categoryId && w != of), NEWEST, number(form, "page_number"));
            }
            case "searchapi/search_wallpaper": return search(form.getOrDefault("tags", ""));
            case "wallparkapi/wallpaper_details": return list(details(wallpaper(number(arg, "wallpaper id"))));
            case "wallparkapi/download": {
                Wallpaper w = wallpaper(number(arg, "wallpaper id"));
                w.downloadCount++;
                return list(status(200, w.downloadCount, "Download counted"));
            }
            case "api/add_favourite": return favourite(form, true);
            case "api/remove_favourite": return favourite(form, false);
            case "api/favourite_item": {
                User user = user(number(arg, "user id"));
                if (user.favourites.isEmpty()) return list(status(200, null, "Data not found"));
                return items(user.favourites.stream().map(wallpapers::get).collect(Collectors.toList()));
            }
            case "api/rating_item": {
                User user = users.get(number(form, "user_id"));
                int wallpaperId = number(form, "wallpaper_id");
                JsonObject rating = new JsonObject();
                rating.addProperty("wallpaper_id", wallpaperId);
                rating.addProperty("rating_value", user == null ? 0.0 : user.ratings.getOrDefault(wallpaperId, 0.0));
                return list(rating);
            }
            case "api/add_rating": {
                User user = user(number(form, "user_id"));
                Wallpaper w = wallpaper(number(form, "wallpaper_id"));
                double value = decimal(form, "rating_value");
                if (value < 0 || value > 5) throw new BadRequest("Rating must be between 0 and 5");
                user.ratings.put(w.wallpaperId, value);
                long ratings = users.values().stream().filter(u -> u.ratings.containsKey(w.wallpaperId)).count();
                return list(status(200, (int) ratings, "Rating saved"));
            }
            case "registerapi/sign_up": return signUp(form);
            case "registerapi/login": return login(form);
            case "earningpoint/saved_reward_points": {
                User user = user(number(form, "user_id"));
                int points = number(form, "user_point");
                if (points < 0) throw new BadRequest("Points must not be negative");
                user.points += points;
                return list(status(200, user.points, "Points saved"));
            }
            case "earningpoint/daily_reward_points": return status(200, data.dailyRewardPoints, null);
            case "api/point_reduction": {
                User user = user(number(form, "user_id"));
                int price = (int) Math.ceil(decimal(form, "price"));
                if (price < 0) throw new BadRequest("Price must not be negative");
                if (user.points < price) return list(status(400, user.points, "Not enough points"));
                user.points -= price;
                return list(status(200, user.points, "Points reduced"));
            }
            case "admobapi/banner_admob": return admob("add_unit_id", data.admob.addUnitId);
            case "admobapi/video_admob": return admob("video_unit_id", data.admob.videoUnitId);
            default: return null;
        }
    }

    private List<Wallpaper> free(Predicate<Wallpaper> filter) {
        return wallpapers.values().stream().filter(w -> w.price == 0 && filter.test(w)).collect(Collectors.toList());
    }

    private List<Wallpaper> priced(Predicate<Wallpaper> filter) {
        return wallpapers.values().stream().filter(w -> w.price > 0 && filter.test(w)).collect(Collectors.toList());
    }

    private static JsonArray page(List<Wallpaper> all, Comparator<Wallpaper> order, int page) {
        int from = page * PAGE_SIZE;
        if (page < 0 || from >= all.size()) return list(status(200, null, "Data not found"));
        all.sort(order);
        return items(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
    }

    /** Free wallpapers whose tags hold any word of the query, case-insensitive; newest first. */
    private JsonArray search(String query) {
        Set<String> words = Arrays.stream(query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
                .filter(s -> !s.isEmpty()).collect(Collectors.toSet());
        List<Wallpaper> found = free(w -> Arrays.stream(w.tags.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")).anyMatch(words::contains));
        if (found.isEmpty()) return list(status(200, null, "Data Not Found"));
        found.sort(NEWEST);
        return items(found);
    }

    private JsonArray favourite(Map<String, String> form, boolean add) {
        User user = user(number(form, "user_id"));
        Wallpaper w = wallpaper(number(form, "wallpaper_id"));
        boolean has = user.favourites.contains(w.wallpaperId);
        if (add == has) return list(status(200, null, add ? "Already in your favourites" : "Not in your favourites"));
        if (add) {
            user.favourites.add(w.wallpaperId);
            w.favourite++;
        } else {
            user.favourites.remove(Integer.valueOf(w.wallpaperId));
            w.favourite = Math.max(0, w.favourite - 1);
        }
        return list(status(200, w.favourite, add ? "Added to favourites" : "Removed from favourites"));
    }

    /** type 1 = email, 2 = Google, 3 = Facebook; social users are found by social_id, else by email. */
    private JsonObject signUp(Map<String, String> form) {
        String username = form.getOrDefault("username", "").trim();
        String email = form.getOrDefault("email", "").trim();
        String password = form.getOrDefault("password", "");
        String socialId = form.getOrDefault("social_id", "").trim();
        int type = form.containsKey("type") ? number(form, "type") : 1;
        if (type < 1 || type > 3) return status(400, null, "Unknown registration type");
        if (type == 1 && (email.isEmpty() || password.isEmpty())) return status(400, null, "Email and password are required");
        if (type != 1 && socialId.isEmpty() && email.isEmpty()) return status(400, null, "Social id is required");
        User known = type != 1 && !socialId.isEmpty() ? findUser(u -> u.type == type && socialId.equals(u.socialId)) : null;
        if (known == null && !email.isEmpty()) known = findUser(u -> email.equalsIgnoreCase(u.email));
        if (known != null) return status(422, known.userId, type == 1 ? "Email already exists" : "Already registered");
        User user = new User();
        user.userId = nextUserId++;
        user.username = username;
        user.email = email;
        user.password = type == 1 ? password : "";
        user.type = type;
        user.socialId = socialId;
        users.put(user.userId, user);
        return status(200, user.userId, "Successfully registered");
    }

    private JsonArray login(Map<String, String> form) {
        String email = form.getOrDefault("email", "").trim();
        String password = form.getOrDefault("password", "");
        User user = findUser(u -> !email.isEmpty() && email.equalsIgnoreCase(u.email) && !u.password.isEmpty() && u.password.equals(password));
        if (user == null) return list(status(400, null, "Wrong email or password"));
        JsonObject ok = status(200, user.userId, "Successfully Login");
        ok.addProperty("reg_id", user.userId);
        ok.addProperty("username", user.username);
        return list(ok);
    }

    private JsonObject admob(String unitKey, String unitId) {
        JsonObject object = new JsonObject();
        object.addProperty("app_id", data.admob.appId);
        object.addProperty(unitKey, unitId);
        return object;
    }

    // ---- Shapes of the answers ----

    /**
     * Wallpaper list items. They carry status 200 and data = wallpaper_id (never null): MainActivity's
     * search and SignInFragment's favourites read "status 200 with null data" as "nothing found".
     */
    private static JsonArray items(List<Wallpaper> list) {
        JsonArray array = new JsonArray();
        for (Wallpaper w : list) {
            JsonObject item = new JsonObject();
            item.addProperty("status", 200);
            item.addProperty("data", w.wallpaperId);
            item.addProperty("wallpaper_id", w.wallpaperId);
            item.addProperty("thumb_image", w.thumbImage);
            item.addProperty("full_image", w.fullImage);
            item.addProperty("resolution", w.resolution);
            item.addProperty("size", w.size);
            item.addProperty("favourite", w.favourite);
            item.addProperty("price", w.price);
            array.add(item);
        }
        return array;
    }

    private JsonObject details(Wallpaper w) {
        JsonObject d = new JsonObject();
        d.addProperty("wallpaper_id", w.wallpaperId);
        d.addProperty("category_id", w.categoryId);
        d.addProperty("status", 200);
        d.addProperty("price", w.price);
        d.addProperty("size", w.size);
        d.addProperty("download_count", w.downloadCount);
        d.addProperty("color_id", w.colorId);
        d.addProperty("author", w.author);
        d.addProperty("category_name", data.categories.stream().filter(c -> c.categoryId == w.categoryId)
                .map(c -> c.categoryName).findFirst().orElse(null));
        d.addProperty("tags", w.tags);
        d.addProperty("source", w.source);
        d.addProperty("resolution", w.resolution);
        d.addProperty("full_image", w.fullImage);
        d.addProperty("thumb_image", w.thumbImage);
        d.addProperty("created_at", w.createdAt);
        d.addProperty("color", data.colors.stream().filter(c -> c.colorId == w.colorId)
                .map(c -> c.colorCode).findFirst().orElse(null));
        return d;
    }

    private static JsonObject status(int status, Integer data, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("status", status);
        if (data == null) object.add("data", JsonNull.INSTANCE);
        else object.addProperty("data", data);
        if (message != null) object.addProperty("message", message);
        return object;
    }

    private static JsonArray list(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    // ---- Lookups and parameters ----

    private Wallpaper wallpaper(int id) {
        Wallpaper w = wallpapers.get(id);
        if (w == null) throw new BadRequest("Wallpaper not found");
        return w;
    }

    private User user(int id) {
        User user = users.get(id);
        if (user == null) throw new BadRequest("User not found");
        return user;
    }

    private User findUser(Predicate<User> test) {
        return users.values().stream().filter(test).findFirst().orElse(null);
    }

    private static int number(Map<String, String> form, String key) {
        return number(form.get(key), key);
    }

    private static int number(String value, String what) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            throw new BadRequest("Missing or invalid " + what);
        }
    }

    private static double decimal(Map<String, String> form, String key) {
        try {
            return Double.parseDouble(form.get(key).trim());
        } catch (RuntimeException e) {
            throw new BadRequest("Missing or invalid " + key);
        }
    }
}
