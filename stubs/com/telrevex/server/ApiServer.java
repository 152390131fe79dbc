/*
 * Stand-in for the app's API server, which cannot be had: a small HTTP server on this machine (the port
 * of the app's ApiUrl.BASE setting) answering in the envelope HttpResult2 reads ({code, message, data}),
 * seeded from seed.json beside it. A request of a signed-in user carries its token in the "token" header.
 * Files are served under /files/pathname/name: uploads from a folder of this run, else the seed's files/.
 * Image match compares the uploaded picture with each content's image.jpg by a difference hash.
 */
package com.telrevex.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telrevex.miaotu.config.api.ApiUrl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Requests under /files/ and the two encyclopedia paths are answered straight from files or a
 * built HTML page. Every other path has its query and body parsed and its token header looked up
 * in tokens, then is routed under this object's lock, so the in-memory arrays change one request
 * at a time. route answers the open paths first, then gives 401 for a SIGNED_IN path without a
 * known token, then handles the rest. Rows and tokens live only in memory for the process. A
 * RuntimeException becomes code 500 inside an HTTP 200 answer, and a port already taken leaves
 * running null, so a later ensureStarted tries again.
 */
public class ApiServer {
    private static ApiServer running;

    static final java.util.Set<String> SIGNED_IN = new java.util.HashSet<>(java.util.Arrays.asList("/favorite/add", "/favorite/cancel",
            "/favorite/add-user", "/favorite/remove-user", "/message/list", "/profile/update", "/upload/avatar", "/album/migrate", "/media/upload", "/card/create"));
    static final File SEED_FILES = new File("stubs/com/telrevex/server/files");
    final JsonArray users, contents, likes, favorites, messages;
    final JsonObject migrateCodes;
    final JsonArray encyclopedia;
    final Map<String, JsonObject> tokens = new HashMap<>();
    final File uploads;
    private HttpServer server;

    ApiServer(JsonObject seed) throws IOException {
        users = seed.getAsJsonArray("users");
        contents = seed.getAsJsonArray("contents");
        likes = seed.getAsJsonArray("likes");
        favorites = seed.getAsJsonArray("favorites");
        messages = seed.getAsJsonArray("messages");
        migrateCodes = seed.getAsJsonObject("migrate_codes");
        encyclopedia = seed.getAsJsonArray("encyclopedia");
        uploads = Files.createTempDirectory("api-files").toFile();
    }

    /**
     * Starts the server once per process; a port already held by a running stand-in is left to it.
     */
    public static synchronized void ensureStarted() throws IOException {
        if (running != null) return;
        ApiServer api = new ApiServer(JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/com/telrevex/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject());
        try {
            api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(ApiUrl.BASE).getPort()), 0);
        } catch (BindException alreadyServed) {
            return;
        }
        api.server.createContext("/", api::handle);
        api.server.start();
        running = api;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        String entryId = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery().replaceAll("^.*id=(\\d+).*$", "$1");
        if (path.equals("/encyclopedia/image")) {
            serveFile(exchange, "e" + entryId + "/picture.jpg");
            return;
        }
        if (path.equals("/encyclopedia/page")) {
            JsonObject entry = find(encyclopedia, "encyclopedia_id", entryId);
            byte[] page = (entry == null ? "<html><body>没有这个词条</body></html>" : "<html><head><meta charset=\"utf-8\"><title>"
                    + entry.get("title").getAsString() + "</title></head><body><h1>" + entry.get("title").getAsString() + "</h1><p>"
                    + entry.get("content").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getRequestBody().readAllBytes();
            respond(exchange, entry == null ? 404 : 200, "text/html; charset=utf-8", page);
            return;
        }
        try {
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> params = parseForm(exchange, files);
            String token = exchange.getRequestHeaders().getFirst("token");
            JsonObject me = tokens.get(token);
            synchronized (this) {
                answer = route(path, params, files, me, token);
            }
        } catch (RuntimeException e) {
            answer = envelope(500, "服务器错误: " + e.getMessage(), null);
        }
        respond(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Answers with the status and the body of that content type.
     */
    static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject route(String path, Map<String, String> p, Map<String, byte[]> files, JsonObject me, String token) {
        switch (path) {
            case "/profile/info": {
                JsonObject user = find(users, "user_id", num(p, "user_id"));
                if (user == null) return envelope(1, "用户不存在", null);
                JsonObject shown = shown(user);
                shown.addProperty("favorited", me != null && findPair(favorites, "user_id", id(me), "to_user_id", id(user)) != null);
                return envelope(0, "", shown);
            }
            case "/content/info":
            case "/card/info": {
                JsonObject content = find(contents, "pathname", p.get("pathname"));
                if (content == null) return envelope(1, "内容不存在", null);
                return envelope(0, "", describe(content, me));
            }
            case "/content/user-cards":
            case "/album/user-opus": {
                String type = path.equals("/album/user-opus") ? "album_opus" : "card";
                JsonArray list = new JsonArray();
                for (JsonElement c : contents) {
                    JsonObject content = c.getAsJsonObject();
                    if (id(content, "owner_id") == num(p, "user_id") && type.equals(content.get("content_type").getAsString())) list.add(describe(content, me));
                }
                return envelope(0, "", page(list, p));
            }
            case "/content/image-match":
            case "/encyclopedia/lookup": {
                if (!files.containsKey("original")) return envelope(1, "缺少图片", null);
                boolean contentMatch = path.equals("/content/image-match");
                List<JsonObject> found;
                try {
                    found = nearest(files.get("original"), contentMatch ? contents : encyclopedia, contentMatch ? "pathname" : null);
                } catch (IOException e) {
                    return envelope(1, "无法读取图片", null);
                }
                if (found.isEmpty()) return envelope(1, contentMatch ? "没有识别的内容" : "没有认出的物品", null);
                if (!contentMatch) return envelope(0, "", found.get(0));
                JsonArray list = new JsonArray();
                for (JsonObject content : found) list.add(describe(content, me));
                return envelope(0, "", list);
            }
            case "/favorite/users": {
                int userId = num(p, "user_id") != 0 ? num(p, "user_id") : me == null ? 0 : id(me);
                JsonArray list = new JsonArray();
                for (JsonElement f : favorites) {
                    if (id(f.getAsJsonObject(), "user_id") == userId) list.add(shown(find(users, "user_id", id(f.getAsJsonObject(), "to_user_id"))));
                }
                return envelope(0, "", page(list, p));
            }
            case "/content/like-list": {
                int userId = num(p, "user_id") != 0 ? num(p, "user_id") : me == null ? 0 : id(me);
                if (userId == 0) return envelope(401, "请先登录", null);
                String type = p.get("content_type");
                JsonArray list = new JsonArray();
                for (JsonElement l : likes) {
                    JsonObject content = find(contents, "content_id", id(l.getAsJsonObject(), "content_id"));
                    if (id(l.getAsJsonObject(), "user_id") == userId && (type == null || type.equals(content.get("content_type").getAsString()))) {
                        list.add(describe(content, me));
                    }
                }
                return envelope(0, "", page(list, p));
            }
        }
        if (me == null && SIGNED_IN.contains(path)) return envelope(401, "登录信息过期，请重新登录", null);
        switch (path) {
            case "/favorite/add":
            case "/favorite/cancel": {
                JsonObject content = find(contents, "content_id", num(p, "content_id"));
                if (content == null) return envelope(1, "内容不存在", null);
                JsonObject like = findPair(likes, "user_id", id(me), "content_id", num(p, "content_id"));
                if (path.endsWith("add") && like == null) likes.add(pair("user_id", id(me), "content_id", num(p, "content_id")));
                if (path.endsWith("cancel") && like != null) likes.remove(like);
                return envelope(0, path.endsWith("add") ? "已喜欢" : "已取消", new JsonObject());
            }
            case "/favorite/add-user":
            case "/favorite/remove-user": {
                if (find(users, "user_id", num(p, "to_user_id")) == null) return envelope(1, "用户不存在", null);
                JsonObject favorite = findPair(favorites, "user_id", id(me), "to_user_id", num(p, "to_user_id"));
                if (path.endsWith("add-user") && favorite == null) favorites.add(pair("user_id", id(me), "to_user_id", num(p, "to_user_id")));
                if (path.endsWith("remove-user") && favorite != null) favorites.remove(favorite);
                return envelope(0, "", new JsonObject());
            }
            case "/message/list": {
                JsonArray list = new JsonArray();
                for (JsonElement m : messages) if (id(m.getAsJsonObject(), "user_id") == id(me)) list.add(m);
                return envelope(0, "", page(list, p));
            }
            case "/profile/update": {
                String alias = p.getOrDefault("id_alias", "");
                JsonObject holder = find(users, "id_alias", alias);
                if (alias.length() < 5) return envelope(1, "扫吧号最低5个字", null);
                if (holder != null && holder != me) return envelope(1, "扫吧号已被占用", null);
                me.addProperty("id_alias", alias);
                me.addProperty("nickname", p.getOrDefault("nickname", ""));
                me.addProperty("motto", p.getOrDefault("motto", ""));
                JsonObject shown = shown(me);
                shown.addProperty("token", token);
                return envelope(0, "修改成功", shown);
            }
            case "/upload/avatar": {
                if (!files.containsKey("original")) return envelope(1, "缺少图片", null);
                store(me.get("pathname").getAsString(), "avatar.jpg", files.get("original"));
                return envelope(0, "上传成功", new JsonObject());
            }
            case "/media/upload": {
                if (!files.containsKey("original")) return envelope(1, "缺少文件", null);
                String pathname = p.getOrDefault("pathname", "");
                if (pathname.isEmpty()) pathname = "m" + UUID.randomUUID().toString().substring(0, 8);
                store(pathname, new File(p.getOrDefault("original.filename", "file")).getName(), files.get("original"));
                JsonObject stored = new JsonObject();
                stored.addProperty("path", pathname);
                return envelope(0, "上传成功", stored);
            }
            case "/card/create": {
                String title = p.getOrDefault("title", ""), pathname = p.getOrDefault("pathname", "");
                if (title.isEmpty()) return envelope(1, "标题不能为空", null);
                if (file(pathname + "/image.jpg") == null || file(pathname + "/video.mp4") == null) return envelope(1, "缺少目标图或视频", null);
                JsonObject card = new JsonObject();
                card.addProperty("content_id", contents.size() + 1);
                card.addProperty("content_type", "card");
                card.addProperty("title", title);
                card.addProperty("pathname", pathname);
                card.addProperty("owner_id", id(me));
                card.addProperty("uploader_id", id(me));
                card.addProperty("product_id", num(p, "product_id"));
                card.addProperty("scan_switch", num(p, "scan_switch"));
                card.addProperty("note", p.getOrDefault("note", ""));
                card.addProperty("created_print", java.time.LocalDate.now().toString());
                contents.add(card);
                return envelope(0, "发布成功", describe(card, me));
            }
            case "/album/migrate": {
                JsonElement from = migrateCodes.get(p.getOrDefault("migrate_code", ""));
                if (from == null) return envelope(1, "转移码无效", null);
                int moved = 0;
                for (JsonElement c : contents) {
                    JsonObject content = c.getAsJsonObject();
                    if (id(content, "owner_id") == from.getAsInt() && "album_opus".equals(content.get("content_type").getAsString())) {
                        content.addProperty("owner_id", id(me));
                        moved++;
                    }
                }
                migrateCodes.remove(p.get("migrate_code"));
                return envelope(0, "已迁移" + moved + "张", new JsonObject());
            }
            case "/user/login":
                for (JsonElement u : users) {
                    JsonObject user = u.getAsJsonObject();
                    if (user.has("account") && user.get("account").getAsString().equals(p.get("account"))
                            && user.get("password").getAsString().equals(p.get("password"))) {
                        return envelope(0, "登录成功", signIn(user));
                    }
                }
                return envelope(1, "账号或密码错误", null);
            case "/user/third-party-login":
                String openId = p.getOrDefault("open_id", ""), authType = p.getOrDefault("auth_type", "");
                if (openId.isEmpty() || authType.isEmpty()) return envelope(1, "缺少第三方账号", null);
                for (JsonElement u : users) {
                    JsonObject user = u.getAsJsonObject();
                    if (user.has("open_id") && user.get("open_id").getAsString().equals(openId)
                            && user.get("auth_type").getAsString().equals(authType)) {
                        return envelope(0, "登录成功", signIn(user));
                    }
                }
                JsonObject user = new JsonObject();
                int id = users.size() + 1;
                user.addProperty("user_id", id);
                user.addProperty("user_type", Integer.parseInt(p.getOrDefault("user_type", "0")));
                user.addProperty("nickname", p.getOrDefault("nickname", ""));
                user.addProperty("id_alias", "u" + id);
                user.addProperty("pathname", "u" + id);
                user.addProperty("gender", Integer.parseInt(p.getOrDefault("gender", "1")));
                user.addProperty("open_id", openId);
                user.addProperty("auth_type", authType);
                users.add(user);
                return envelope(0, "登录成功", signIn(user));
            default:
                return envelope(404, "未知接口: " + path, null);
        }
    }

    /**
     * A new token for the user, and the user as the app sees it.
     */
    private JsonObject signIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject shown = shown(user);
        shown.addProperty("token", token);
        return shown;
    }

    /**
     * A user as the app sees it: no password, no account.
     */
    static JsonObject shown(JsonObject user) {
        JsonObject shown = user.deepCopy();
        shown.remove("password");
        shown.remove("account");
        return shown;
    }

    /**
     * A content with its owner's and uploader's alias and pathname, and whether the caller likes it.
     */
    private JsonObject describe(JsonObject content, JsonObject me) {
        JsonObject shown = content.deepCopy();
        for (String role : new String[]{"owner", "uploader"}) {
            JsonObject user = find(users, "user_id", id(content, role + "_id"));
            shown.addProperty(role + "_alias", user.get("id_alias").getAsString());
            shown.addProperty(role + "_pathname", user.get("pathname").getAsString());
        }
        shown.addProperty("card_id", id(content, "content_id"));
        shown.addProperty("liked", me != null && findPair(likes, "user_id", id(me), "content_id", id(content, "content_id")) != null);
        return shown;
    }

    /**
     * The rows whose picture is within 10 bits of the picture's difference hash, best first: a content's
     * image.jpg under its pathname, an encyclopedia entry's picture.jpg under e and its id.
     */
    private List<JsonObject> nearest(byte[] picture, JsonArray rows, String pathKey) throws IOException {
        long hash = differenceHash(picture);
        List<Object[]> found = new ArrayList<>();
        for (JsonElement row : rows) {
            JsonObject r = row.getAsJsonObject();
            File target = file(pathKey != null ? r.get(pathKey).getAsString() + "/image.jpg" : "e" + id(r, "encyclopedia_id") + "/picture.jpg");
            if (target == null) continue;
            try {
                int distance = Long.bitCount(hash ^ differenceHash(Files.readAllBytes(target.toPath())));
                if (distance <= 10) found.add(new Object[]{distance, r});
            } catch (IOException unreadable) {
                // a target that is no picture matches nothing
            }
        }
        found.sort((x, y) -> (Integer) x[0] - (Integer) y[0]);
        List<JsonObject> best = new ArrayList<>();
        for (Object[] f : found) best.add((JsonObject) f[1]);
        return best;
    }

    /**
     * 64 bits: the picture's brightness averaged over 9 x 8 cells, each bit telling whether a cell is
     * brighter than its right neighbour.
     */
    static long differenceHash(byte[] picture) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) throw new IOException("not a picture");
        double[][] cells = new double[8][9];
        int w = image.getWidth(), h = image.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                cells[y * 8 / h][x * 9 / w] += 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
            }
        }
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                double left = cells[y][x] / cellArea(w, 9, x) / cellArea(h, 8, y);
                double right = cells[y][x + 1] / cellArea(w, 9, x + 1) / cellArea(h, 8, y);
                hash = hash << 1 | (left > right + 2 ? 1 : 0);
            }
        }
        return hash;
    }

    private static int cellArea(int size, int cells, int cell) {
        int count = 0;
        for (int i = 0; i < size; i++) if (i * cells / size == cell) count++;
        return Math.max(1, count);
    }

    private void store(String pathname, String name, byte[] bytes) {
        try {
            File dir = new File(uploads, pathname);
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An uploaded file, else a seed file, else null; names that climb out of both folders are refused.
     */
    File file(String relative) {
        if (relative.contains("..")) return null;
        for (File dir : new File[]{uploads, SEED_FILES}) {
            File f = new File(dir, relative);
            if (f.isFile()) return f;
        }
        return null;
    }

    private void serveFile(HttpExchange exchange, String relative) throws IOException {
        File f = file(URLDecoder.decode(relative, "UTF-8"));
        exchange.getRequestBody().readAllBytes();
        if (f == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, f.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    static JsonObject find(JsonArray rows, String key, Object value) {
        for (JsonElement row : rows) {
            JsonElement v = row.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(String.valueOf(value))) return row.getAsJsonObject();
        }
        return null;
    }

    static JsonObject findPair(JsonArray rows, String key1, int value1, String key2, int value2) {
        for (JsonElement row : rows) {
            if (id(row.getAsJsonObject(), key1) == value1 && id(row.getAsJsonObject(), key2) == value2) return row.getAsJsonObject();
        }
        return null;
    }

    static JsonObject pair(String key1, int value1, String key2, int value2) {
        JsonObject row = new JsonObject();
        row.addProperty(key1, value1);
        row.addProperty(key2, value2);
        return row;
    }

    static int id(JsonObject row) {
        return id(row, "user_id");
    }

    static int id(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsInt() : 0;
    }

    static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Rows page * rows to page * rows + rows - 1 (rows 20 when not given).
     */
    static JsonArray page(JsonArray list, Map<String, String> p) {
        int rows = num(p, "rows") > 0 ? num(p, "rows") : 20, from = num(p, "page") * rows;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + rows); i++) page.add(list.get(i));
        return page;
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (data != null) answer.add("data", data);
        return answer;
    }

    /**
     * The parameters of the query string and of a form or multipart body; a multipart file goes to files.
     */
    static Map<String, String> parseForm(HttpExchange exchange, Map<String, byte[]> files) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(raw, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), params, files);
            body = null;
        }
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) continue;
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    /**
     * Splits a multipart body at its boundary; a part with a filename is a file, any other a value.
     */
    static void parseMultipart(byte[] raw, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int at = text.indexOf(delimiter); at >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, at + delimiter.length());
            int headersEnd = text.indexOf("\r\n\r\n", at);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(text.substring(at, headersEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (name != null && attribute(headers, "filename") != null) {
                files.put(name, content);
                params.put(name + ".filename", attribute(headers, "filename"));
            }
            else if (name != null) params.put(name, new String(content, StandardCharsets.UTF_8));
            at = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) at = headers.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
