/*
 * Stand-in for the app's API server, which cannot be had: a small HTTP server on this machine (the port
 * of the app's ApiUrl.BASE setting) answering in the envelope HttpResult2 reads ({code, message, data}),
 * seeded from seed.json beside it. A request of a signed-in user carries its token in the "token" header.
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    private static ApiServer running;

    final JsonArray users;
    final Map<String, JsonObject> tokens = new HashMap<>();
    private HttpServer server;

    ApiServer(JsonObject seed) {
        users = seed.getAsJsonArray("users");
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
        try {
            Map<String, String> params = parseForm(exchange);
            JsonObject me = tokens.get(exchange.getRequestHeaders().getFirst("token"));
            answer = route(exchange.getRequestURI().getPath(), params, me);
        } catch (RuntimeException e) {
            answer = envelope(500, "服务器错误: " + e.getMessage(), null);
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject route(String path, Map<String, String> p, JsonObject me) {
        switch (path) {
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
     * A new token for the user, and the user as the app sees it: no password, no account.
     */
    private JsonObject signIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject shown = user.deepCopy();
        shown.remove("password");
        shown.remove("account");
        shown.addProperty("token", token);
        return shown;
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (data != null) answer.add("data", data);
        return answer;
    }

    /**
     * The parameters of the query string and of a form body.
     */
    static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) continue;
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }
}
