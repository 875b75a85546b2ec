package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (not the real service): a small working server on the JDK
 * HttpServer, bound to 127.0.0.1 only. Business endpoints live under /appapi2/ (see {@link Api}),
 * every one of them signature-checked; /img/... serves a plain solid-colour PNG for every cover,
 * banner and avatar URL it hands out (or the avatar a user uploaded); /page/... serves a plain
 * HTML page for the event, banner and share links. There is no SMS gateway: the code it would text
 * is written to its log as "[sms] to MOBILE: CODE".
 */
public final class BackendServer {

    private static final String SIGN_KEY = "newspreader";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String root;
    private final Api api;
    private final List<String> log = new ArrayList<>();
    private final Map<String, byte[]> placeholders = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        api = new Api(Catalog.load(), root, this::log);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.log("[server] listening on " + server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The URL the app's Retrofit base should point at, e.g. http://127.0.0.1:8080/appapi2/. */
    public String baseUrl() {
        return root + "appapi2/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code the server logged for this number, or null when it sent none. */
    public String lastSmsCode(String mobile) {
        String prefix = "[sms] to " + mobile + ": ";
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i).startsWith(prefix)) return log.get(i).substring(prefix.length());
            }
        }
        return null;
    }

    /** Marks a book as updated now: shelves that held it before, unread since, get has_new 1. */
    public void publishUpdate(String bookId) {
        api.publishUpdate(bookId);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    private void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println(line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/appapi2/")) {
                business(exchange, path.substring("/appapi2/".length()));
            } else if (path.startsWith("/img/")) {
                byte[] uploaded = api.uploadedImage(path);
                if (uploaded != null) {
                    send(exchange, 200, "image/jpeg", uploaded);
                } else {
                    send(exchange, 200, "image/png", placeholder(path));
                }
            } else if (path.startsWith("/page/")) {
                String title = path.substring("/page/".length());
                String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                        + "<body><h1>" + title + "</h1></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(exchange, 404, Api.error(404, "not found"));
            }
        } catch (RuntimeException e) {
            log("[server] " + exchange.getRequestURI() + " failed: " + e);
            sendJson(exchange, 500, Api.error(500, "server error"));
        } finally {
            exchange.close();
        }
    }

    private void business(HttpExchange exchange, String name) throws IOException {
        Request request = Request.parse(exchange);
        Object reply;
        if (!signature(request.params).equals(request.params.get("signature"))) {
            log("[sign] refused " + name);
            reply = Api.error(Api.SIGNATURE_ERROR, "signature error");
        } else {
            reply = api.call(name, request);
        }
        if (reply == null) {
            sendJson(exchange, 404, Api.error(404, "no such endpoint: " + name));
        } else {
            sendJson(exchange, 200, reply);
        }
    }

    /** Every key but "signature", sorted, as k=v joined by "&", then "&key=newspreader"; MD5 hex. */
    static String signature(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getKey().equals("signature")) continue;
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(SIGN_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid PNG whose colour follows the path, so different covers look different. */
    private byte[] placeholder(String path) {
        return placeholders.computeIfAbsent(path, p -> {
            int width = 96, height = 96;
            if (p.startsWith("/img/cover/")) {
                width = 120;
                height = 160;
            } else if (p.startsWith("/img/banner/") || p.startsWith("/img/event/")) {
                width = 360;
                height = 150;
            }
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((p.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private void sendJson(HttpExchange exchange, int status, Object reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
