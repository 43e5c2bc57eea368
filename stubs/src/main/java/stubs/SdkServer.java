package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's servers, on 127.0.0.1 only: support data, picture upload and QR sign-in.
 * Every answer is JSON {"code": 1 or 0, "message": ..., "result": ...}; README lists the requests.
 */
public class SdkServer {
    private final HttpServer server;
    private final byte[] supportData;
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** oauth_token -> the code of its scanned, not yet confirmed QR sign-in */
    private final Map<String, String> pendingScans = new ConcurrentHashMap<>();

    private SdkServer(int port, String dataFile) throws IOException {
        supportData = Files.readAllBytes(Paths.get(dataFile));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server (port 0: any free port) and returns it; for tests and main alike. */
    public static SdkServer start(int port, String dataFile) throws IOException {
        return new SdkServer(port, dataFile);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String token = query.get("oauth_token");
        byte[] answer;
        if (path.startsWith("/pictures/") && pictures.containsKey(path)) {
            answer = pictures.get(path);
        } else if (token == null || token.isEmpty()) {
            answer = answer(0, "oauth_token is missing", null);
        } else if (path.equals("/plugin/data")) {
            answer = supportData;
        } else if (path.equals("/picture/upload")) {
            String name = "/pictures/" + (pictures.size() + 1) + "_" + query.get("type");
            pictures.put(name, exchange.getRequestBody().readAllBytes());
            answer = answer(1, "", url() + name);
        } else if (path.equals("/qrcode/scan")) {
            String code = query(URI.create(query.getOrDefault("url", "")).getRawQuery()).get("code");
            if (code != null) {
                pendingScans.put(token, code);
            }
            answer = code == null ? answer(0, "二维码无效", null) : answer(1, "", null);
        } else if (path.equals("/qrcode/confirm")) {
            answer = pendingScans.remove(token) == null ? answer(0, "没有待确认的扫码登录", null) : answer(1, "", null);
        } else {
            answer = answer(0, "unknown request " + path, null);
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] answer(int code, String message, String result) {
        String json = "{\"code\":" + code + ",\"message\":\"" + message + "\""
                + (result == null ? "" : ",\"result\":\"" + result + "\"") + "}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** java stubs.SdkServer PORT DATA_FILE */
    public static void main(String[] args) throws IOException {
        SdkServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("SDK stand-in server at " + server.url());
    }
}
