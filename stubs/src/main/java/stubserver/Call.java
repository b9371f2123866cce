/*
 * Part of the backend stand-in (see StubServer): one HTTP request with its parameters, and the
 * ways to answer it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Call {

    static final Gson GSON = new Gson();

    public final HttpExchange exchange;
    /** Query and url-encoded form parameters together; the form wins. */
    public final Map<String, String> params = new HashMap<>();

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        }
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The path after the route's own prefix. */
    public String rest() {
        String path = exchange.getRequestURI().getPath();
        return path.substring(Math.min(path.length(), exchange.getHttpContext().getPath().length()));
    }

    /** The address the client used to reach this server, for links in answers. */
    public String baseUrl() {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /** Answers 200 with the body as JSON; its strings that are paths on this server ("/img/…", "/apk/…", "/box/…") become full URLs. */
    public void json(Object body) throws IOException {
        send(200, "application/json; charset=utf-8", GSON.toJson(linked(GSON.toJsonTree(body))).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement linked(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (String key : new ArrayList<>(object.keySet())) {
                object.add(key, linked(object.get(key)));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, linked(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().matches("/(img|apk|box)/.*")) {
            return new JsonPrimitive(baseUrl() + element.getAsString());
        }
        return element;
    }

    public void html(String page) throws IOException {
        send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public void refuse(int status, String info) throws IOException {
        send(status, "application/json; charset=utf-8",
                GSON.toJson(Collections.singletonMap("info", info)).getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object of the given keys and values, in that order. */
    public static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            fields.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    /** Page size of the lists whose callers send no limit. */
    public static final int PAGE_SIZE = 5;

    /** has_more and the requested page ("page" from 1, "limit") of the items, under the given key. */
    public Map<String, Object> paged(String key, List<?> items) {
        int page = intParam("page", 1);
        int limit = intParam("limit", PAGE_SIZE);
        return fields("has_more", hasMore(items, page, limit), key, page(items, page, limit));
    }

    /** The page (from 1) of the given size; a page before the first is the first. */
    public static <T> List<T> page(List<T> items, int page, int limit) {
        int from = Math.min(items.size(), (Math.max(page, 1) - 1) * Math.max(limit, 1));
        return items.subList(from, Math.min(items.size(), from + Math.max(limit, 1)));
    }

    /** 1 when items follow the given page, else 0 (the apps' has_more flag). */
    public static int hasMore(List<?> items, int page, int limit) {
        return Math.max(page, 1) * Math.max(limit, 1) < items.size() ? 1 : 0;
    }

    /** Text for an HTML page. */
    public static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void send(int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
