/*
 * Wraps one HttpExchange. The constructor splits the raw path into percent-decoded segments and
 * form-decodes the query into an ordered map. The request body is read once and cached, so json()
 * and parts() can both use it. match() checks the method (HEAD is accepted where GET is wanted)
 * and the segment count against a pattern, and returns the "*" captures. Every reply goes through
 * sendBytes, which sends only the first answer and sends headers alone for HEAD. ok and fail wrap
 * their content in a resultCode/resultMsg envelope with HTTP 200.
 */
package com.lorvolin.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in back-end (see StubServer): one HTTP exchange, its parsed request (path
 * segments, query, token header, JSON or multipart body) and the ways to answer it.
 */
final class Call {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String SUCCESS_CODE = "00000000";
    static final String SUCCESS_MSG = "SUCCESS";

    final HttpExchange exchange;
    final String method;
    /** Path segments, percent-decoded ("/a/b%20c" gives ["a", "b c"]). */
    final String[] segments;
    final Map<String, String> query = new LinkedHashMap<String, String>();
    private byte[] body;
    private boolean answered;

    Call(HttpExchange exchange) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        String rawPath = exchange.getRequestURI().getRawPath();
        List<String> parts = new ArrayList<String>();
        for (String s : rawPath.split("/")) {
            if (s.length() > 0) {
                parts.add(percentDecode(s));
            }
        }
        segments = parts.toArray(new String[0]);
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(formDecode(name), formDecode(value));
            }
        }
    }

    String path() {
        StringBuilder sb = new StringBuilder();
        for (String s : segments) {
            sb.append('/').append(s);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    /**
     * Matches the request against a method and a path pattern whose "*" segments match any one
     * segment. Returns the matched "*" segments, or null when it does not match.
     */
    String[] match(String wantedMethod, String pattern) {
        if (!method.equals(wantedMethod) && !("HEAD".equals(method) && "GET".equals(wantedMethod))) {
            return null;
        }
        String[] want = pattern.substring(1).split("/");
        if (want.length != segments.length) {
            return null;
        }
        List<String> captured = new ArrayList<String>();
        for (int i = 0; i < want.length; i++) {
            if ("*".equals(want[i])) {
                captured.add(segments[i]);
            } else if (!want[i].equals(segments[i])) {
                return null;
            }
        }
        return captured.toArray(new String[0]);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The token header the app sends on every call; "" when absent or empty. */
    String token() {
        String t = header("token");
        return t == null ? "" : t.trim();
    }

    String q(String name) {
        return query.get(name);
    }

    /** A query value, "" when absent. */
    String qs(String name) {
        String v = query.get(name);
        return v == null ? "" : v.trim();
    }

    int qInt(String name, int def) {
        return toInt(query.get(name), def);
    }

    static int toInt(String v, int def) {
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    byte[] body() throws IOException {
        if (body == null) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        return body;
    }

    /** The body as a JSON object; an empty object when the body is empty or not an object. */
    JsonObject json() throws IOException {
        String text = new String(body(), StandardCharsets.UTF_8).trim();
        if (text.length() == 0) {
            return new JsonObject();
        }
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A member of a JSON object as text ("" when absent or null); numbers keep their JSON text. */
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart/form-data body into its parts, in order. */
    List<Part> parts() throws IOException {
        List<Part> result = new ArrayList<Part>();
        String type = header("Content-Type");
        if (type == null) {
            return result;
        }
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).trim();
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return result;
        }
        byte[] data = body();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(data, start);
            int next = indexOf(data, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && data[end - 2] == '\r' && data[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && data[end - 1] == '\n') {
                end -= 1;
            }
            result.add(parsePart(data, start, end));
            pos = next;
        }
        return result;
    }

    private static Part parsePart(byte[] data, int start, int end) {
        Part part = new Part();
        int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int bodyStart;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = start;
            bodyStart = start;
        } else {
            bodyStart = headerEnd + 4;
        }
        String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if ("content-disposition".equals(name)) {
                for (String p : value.split(";")) {
                    p = p.trim();
                    int eq = p.indexOf('=');
                    if (eq < 0) {
                        continue;
                    }
                    String key = p.substring(0, eq).trim().toLowerCase();
                    String v = p.substring(eq + 1).trim();
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                        v = v.substring(1, v.length() - 1);
                    }
                    if ("name".equals(key)) {
                        part.name = v;
                    } else if ("filename".equals(key)) {
                        part.fileName = v;
                    }
                }
            } else if ("content-type".equals(name)) {
                part.contentType = value;
            }
        }
        part.data = Arrays.copyOfRange(data, bodyStart, Math.max(bodyStart, end));
        return part;
    }

    private static int skipLineEnd(byte[] data, int i) {
        if (i < data.length && data[i] == '\r') {
            i++;
        }
        if (i < data.length && data[i] == '\n') {
            i++;
        }
        return i;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    boolean answered() {
        return answered;
    }

    /** Notes that the response is being sent by other means (file serving). */
    void answering() {
        answered = true;
    }

    /** Sends a JSON body with the given HTTP status. */
    void send(int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        sendBytes(status, "application/json; charset=utf-8", bytes);
    }

    void sendBytes(int status, String contentType, byte[] bytes) throws IOException {
        if (answered) {
            return;
        }
        answered = true;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(method)) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The usual envelope: resultCode, resultMsg and, when not null, data. HTTP 200. */
    void ok(Object data) throws IOException {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("resultCode", SUCCESS_CODE);
        m.put("resultMsg", SUCCESS_MSG);
        if (data != null) {
            m.put("data", data);
        }
        send(200, m);
    }

    /** A business failure: HTTP 200 with an error code and message. */
    void fail(String code, String message) throws IOException {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("resultCode", code);
        m.put("resultMsg", message);
        send(200, m);
    }

    /** A JSON object from alternating names and values; null values are left out. */
    static Map<String, Object> obj(Object... namesAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                m.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return m;
    }

    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '%' && i + 2 < s.length()) {
                try {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: kept as it is
                }
            }
            byte[] b = String.valueOf(ch).getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
