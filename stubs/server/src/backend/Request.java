package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The keys of one request: the query string plus, for a POST, its form fields (url-encoded or
 * multipart/form-data, parsed by hand). Uploaded files are kept apart and are not signed.
 */
final class Request {

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.parseQuery(exchange.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) {
                request.parseMultipart(body, boundary(type));
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                request.parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }
        return request;
    }

    /** The value of a key, "" when absent. */
    String get(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    boolean has(String key) {
        return params.containsKey(key);
    }

    int num(String key, int fallback) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void parseQuery(String query) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits the body on the boundary; ISO-8859-1 keeps every byte as one char, so files survive. */
    private void parseMultipart(byte[] body, String boundary) {
        String data = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : data.split(Pattern.quote("--" + boundary))) {
            if (part.startsWith("--")) break; // the closing delimiter
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue; // the preamble
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = NAME.matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (FILENAME.matcher(headers).find()) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                return piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
