/*
 * Stand-in for the Astrolent API server that this library talks to; the real one can't be had
 * here. Users live in memory, created by sign-up; API keys, servers, their groups and the command
 * queue are read from a JSON data file (stubs/data.json). Start: ApiServer [port] [data file].
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final Pattern USER_PATH = Pattern.compile("/users/([^/]+)/(info|group)");

    /** A reply with this status and no body. */
    private static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            this.code = code;
        }
    }

    private final JsonObject data;
    /** Users by username: the fields that the client reads, plus password, token and refresh. */
    private final Map<String, JsonObject> users = new HashMap<>();
    private final HttpServer http;

    public ApiServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3333;
        new ApiServer(port, Path.of(args.length > 1 ? args[1] : "stubs/data.json"));
        System.out.println("API stand-in on http://localhost:" + port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out = null;
        try {
            out = route(ex).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Status s) {
            code = s.code;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out == null ? -1 : out.length);
        if (out != null) try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    private JsonElement route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject in = method.equals("GET") ? null : JsonParser.parseString(body).getAsJsonObject();
        if (in != null && in.has("username") && in.get("username").getAsString().isEmpty()) throw new Status(400);
        switch (method + " " + path) {
            case "POST /auth/signup": return signUp(in);
            case "POST /auth/signin": return signIn(in);
            case "POST /auth/check":
                if (!users.containsKey(in.get("username").getAsString())) throw new Status(404);
                return new JsonObject();
            case "POST /auth/update": return newToken(holder("refresh", text(in.get("token"))));
            case "GET /users/info": return view(holder("token", ex.getRequestHeaders().getFirst("X-Auth-Token")));
            case "PATCH /users/password": {
                JsonObject user = holder("token", ex.getRequestHeaders().getFirst("X-Auth-Token"));
                if (!user.get("password").equals(in.get("old"))) throw new Status(403);
                user.add("password", in.get("new"));
                return new JsonObject();
            }
            case "GET /servers/": return servers(ex.getRequestHeaders().getFirst("X-Auth-Key"));
            case "GET /servers/commands": return commands(server(ex.getRequestHeaders().getFirst("X-Auth-Server")));
        }
        Matcher m = USER_PATH.matcher(path);
        if (!method.equals("GET") || !m.matches()) throw new Status(404);
        JsonObject server = server(ex.getRequestHeaders().getFirst("X-Auth-Server"));
        JsonObject user = find("uuid", m.group(1)).orElseThrow(() -> new Status(404));
        if (m.group(2).equals("info")) return view(user);
        JsonElement group = server.getAsJsonObject("groups").get(m.group(1));
        if (group == null) throw new Status(404);
        JsonObject answer = new JsonObject();
        answer.add("name", group);
        return answer;
    }

    private JsonObject signUp(JsonObject in) {
        String uuid = in.get("uuid").getAsString();
        String username = in.get("username").getAsString();
        if (users.containsKey(username) || find("uuid", uuid).isPresent()) throw new Status(409);
        long now = System.currentTimeMillis() / 1000;
        JsonObject user = new JsonObject();
        user.addProperty("uuid", uuid);
        user.addProperty("username", username);
        user.add("password", in.get("password"));
        user.addProperty("balance", 0);
        user.add("reg_ip", in.get("register_ip"));
        user.add("last_ip", in.get("register_ip"));
        user.addProperty("register_at", now);
        user.addProperty("last_login", now);
        user.addProperty("vk", 0);
        user.addProperty("telegram", 0);
        user.addProperty("discord", 0);
        users.put(username, user);
        return newToken(user);
    }

    private JsonObject signIn(JsonObject in) {
        JsonObject user = users.get(in.get("username").getAsString());
        if (user == null || !user.get("password").equals(in.get("password"))) throw new Status(404);
        user.add("last_ip", in.get("ip"));
        user.addProperty("last_login", System.currentTimeMillis() / 1000);
        return newToken(user);
    }

    /** Gives the user a new token and refresh value; the former ones are refused from then on. */
    private JsonObject newToken(JsonObject user) {
        JsonObject token = new JsonObject();
        token.addProperty("token", UUID.randomUUID().toString());
        token.addProperty("refresh", UUID.randomUUID().toString());
        token.addProperty("expires", System.currentTimeMillis() / 1000 + 3600);
        user.add("token", token.get("token"));
        user.add("refresh", token.get("refresh"));
        return token;
    }

    /** The user who holds this value under the key. */
    private Optional<JsonObject> find(String key, String value) {
        return users.values().stream().filter(u -> u.get(key).getAsString().equals(value)).findFirst();
    }

    /** The user who holds this value under the key, or 401. */
    private JsonObject holder(String key, String value) {
        return find(key, value).orElseThrow(() -> new Status(401));
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The user as the client reads it, without password, token and refresh. */
    private JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("token");
        copy.remove("refresh");
        return copy;
    }

    /** The server that this key belongs to, or 401. */
    private JsonObject server(String key) {
        for (JsonElement s : data.getAsJsonArray("servers"))
            if (s.getAsJsonObject().get("key").getAsString().equals(key)) return s.getAsJsonObject();
        throw new Status(401);
    }

    private JsonArray servers(String apiKey) {
        JsonElement allowed = apiKey == null ? null : data.getAsJsonObject("apiKeys").get(apiKey);
        if (allowed == null) throw new Status(401);
        if (!allowed.getAsBoolean()) throw new Status(403);
        JsonArray list = new JsonArray();
        for (JsonElement s : data.getAsJsonArray("servers")) {
            JsonObject server = new JsonObject();
            server.add("name", s.getAsJsonObject().get("name"));
            list.add(server);
        }
        return list;
    }

    /** The server's commands that are not executed yet. */
    private JsonArray commands(JsonObject server) {
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("commands")) {
            JsonObject cmd = c.getAsJsonObject();
            if (cmd.get("server").equals(server.get("name")) && !cmd.get("executed").getAsBoolean()) list.add(cmd);
        }
        return list;
    }
}
