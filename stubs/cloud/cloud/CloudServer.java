package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's cloud (not to be had here): a small HTTP server on 127.0.0.1 that keeps
 * accounts in memory and answers the account calls of net.http.HttpAgent with the JSON "status"
 * the app reads, and the device calls and the register by e-mail of net.http.HttpManage (each
 * user's named devices in memory). Any other path is served as a file from this folder
 * (stubs/cloud), e.g. the firmware version files under fw/ESP/.
 * Run it alone with: java cloud.CloudServer [port]
 */
public class CloudServer implements HttpHandler {

    public static final int PORT = 8090;
    private static CloudServer running;

    private final Map<String, Account> accounts = new HashMap<>();
    /** Each user's devices (by user id, then device id): id, mac, name. */
    private final Map<String, Map<String, JSONObject>> devices = new HashMap<>();
    private final File root = new File("stubs/cloud");
    private int nextId = 1000;

    static class Account {
        String pwd;
        int id;
        String key;
    }

    /** Starts the server on PORT once; later calls find it running. */
    public static synchronized CloudServer start() throws IOException {
        if (running == null) {
            CloudServer cloud = new CloudServer();
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                server.createContext("/", cloud);
                server.start();
            } catch (BindException e) {
                // already served by this process
            }
            running = cloud;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in cloud on http://127.0.0.1:" + PORT);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange);
        JSONObject reply;
        synchronized (this) {
            reply = answer(path, params);
        }
        if (reply == null) {
            serveFile(exchange, path);
        } else {
            String body = reply.has("error") ? reply.optString("error") : reply.toString();
            send(exchange, reply.has("error") ? 400 : 200, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, Map<String, String> params) {
        try {
            if (path.endsWith("/user/register")) {
                return register(params.get("uid"), params.get("pwd"));
            } else if (path.endsWith("/user/login")) {
                Account account = accounts.get(params.get("account"));
                if (account == null) {
                    return status(404);
                } else if (!account.pwd.equals(params.get("pwd"))) {
                    return status(403);
                }
                return status(200).put("user", new JSONObject().put("id", account.id).put("key", account.key));
            } else if (path.endsWith("/user/mail_register")) {
                // HttpManage's style: the HTTP status tells the outcome, the body of an error its cause
                if (register(params.get("email"), params.get("pwd")).getInt("status") != 200) {
                    return new JSONObject().put("error", "this e-mail is registered already");
                }
                return new JSONObject().put("email", params.get("email")).put("id", accounts.get(params.get("email")).id);
            } else if (path.endsWith("/user/reset")) {
                Account account = accounts.get(params.get("account"));
                if (account == null) {
                    return status(404);
                }
                account.pwd = params.get("pwd");
                return status(200);
            } else if (path.endsWith("/device/list")) {
                return new JSONObject().put("list", new JSONArray(userDevices(params.get("user")).values()));
            } else if (path.endsWith("/device/rename")) {
                JSONObject device = new JSONObject().put("id", Integer.parseInt(params.get("device")))
                        .put("mac", params.get("mac")).put("name", params.get("name"));
                userDevices(params.get("user")).put(params.get("device"), device);
                return status(200);
            } else if (path.endsWith("/device/unsubscribe")) {
                return status(userDevices(params.get("user")).remove(params.get("device")) == null ? 404 : 200);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private JSONObject register(String uid, String pwd) throws org.json.JSONException {
        if (accounts.containsKey(uid)) {
            return status(201).put("msg", "Created!");
        }
        Account account = new Account();
        account.pwd = pwd;
        account.id = nextId++;
        account.key = Integer.toHexString(uid.hashCode()) + account.id;
        accounts.put(uid, account);
        return status(200);
    }

    private Map<String, JSONObject> userDevices(String user) {
        if (!devices.containsKey(user)) {
            devices.put(user, new LinkedHashMap<String, JSONObject>());
        }
        return devices.get(user);
    }

    private static JSONObject status(int status) throws org.json.JSONException {
        return new JSONObject().put("status", status);
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(root, path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
