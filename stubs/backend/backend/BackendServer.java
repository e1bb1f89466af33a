/*
 * Stand-in for the app's backend server (login.php, news.php, messages.php, photos.php,
 * videos.php and gcmregister.php under /m), which can't be had here. It serves the users, news,
 * messages, photos and videos of stubs/backend/data.json, and the files of stubs/backend/files,
 * on a free port of 127.0.0.1.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    private static final File DIR = new File("stubs/backend");

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, String> userByToken = new ConcurrentHashMap<String, String>();
    private final Map<String, String> pushIdByUser = new ConcurrentHashMap<String, String>();

    private BackendServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/m/", this::handle);
    }

    public static BackendServer start() throws IOException, JSONException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/m";
    }

    public String pushIdOf(String username) {
        return pushIdByUser.get(username);
    }

    /** For tests: requests for path get this status and body instead, until restore(path). */
    public void reply(String path, int status, String body) {
        server.createContext("/m/" + path, exchange -> send(exchange, status, body.getBytes(StandardCharsets.UTF_8)));
    }

    public void restore(String path) {
        server.removeContext("/m/" + path);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath().substring("/m/".length());
            if (path.startsWith("files/")) {
                File file = new File(new File(DIR, "files"), path.substring("files/".length()));
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else if (path.equals("login.php")) {
                login(exchange, body(exchange));
            } else if (path.equals("news.php")) {
                send(exchange, 200, new JSONObject().put("news", data.getJSONArray("news")));
            } else if (path.equals("gcmregister.php")) {
                JSONObject body = body(exchange);
                if (!body.optString("username").equals(userByToken.get(body.optString("token")))) {
                    error(exchange, 3, "Sesión no válida");
                    return;
                }
                pushIdByUser.put(body.getString("username"), body.getString("gcm"));
                send(exchange, 200, new JSONObject().put("error", 0));
            } else if (path.equals("messages.php") || path.equals("photos.php") || path.equals("videos.php")) {
                String query = uri.getQuery();
                String token = (query != null && query.startsWith("_=")) ? query.substring(2) : "";
                if (!userByToken.containsKey(token)) {
                    error(exchange, 3, "Sesión no válida");
                    return;
                }
                String list = path.substring(0, path.length() - ".php".length());
                send(exchange, 200, new JSONObject().put(list, withFileUris(data.getJSONArray(list))));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (JSONException | IOException e) {
            send(exchange, 500, new byte[0]);
        }
    }

    private void login(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        String username = body.optString("username");
        String password = body.optString("password");
        if (username.isEmpty() || password.isEmpty()) {
            error(exchange, 1, "Introduce tu usuario y tu contraseña");
            return;
        }
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("username").equals(username) && user.getString("password").equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                userByToken.put(token, username);
                String gcm = pushIdByUser.containsKey(username) ? pushIdByUser.get(username) : "";
                send(exchange, 200, new JSONObject().put("username", username).put("token", token).put("gcm", gcm));
                return;
            }
        }
        error(exchange, 2, "Usuario o contraseña incorrectos");
    }

    // Each "file" and "thumb" of the data file becomes the URL that this server serves it under.
    private JSONArray withFileUris(JSONArray items) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString());
            if (item.has("file")) {
                item.put("uri", endpoint() + "/files/" + item.remove("file"));
            }
            if (item.has("thumb")) {
                item.put("thumb_uri", endpoint() + "/files/" + item.remove("thumb"));
            }
            result.put(item);
        }
        return result;
    }

    private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException, JSONException {
        send(exchange, 401, new JSONObject().put("error", code).put("errmsg", message));
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
