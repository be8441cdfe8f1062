// Stand-in for the app's API server (not the real service): request, response and error types shared by the handlers.
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;

final class Http {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Http() {
    }

    /** A failed request: the status code and the small JSON body sent back. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;
        final Map<String, String> headers = new LinkedHashMap<>();

        ApiError(int status, String error, String message) {
            super(error + ": " + message);
            this.status = status;
            this.body = new JsonObject();
            body.addProperty("status", status);
            body.addProperty("error", error);
            body.addProperty("message", message);
        }

        /** OAuth-style error: HTTP 400 with a body of just {"error": code}. */
        ApiError(String oauthError) {
            super(oauthError);
            this.status = 400;
            this.body = new JsonObject();
            body.addProperty("error", oauthError);
        }

        static ApiError notFound(String message) {
            return new ApiError(404, "not_found", message);
        }

        static ApiError badRequest(String message) {
            return new ApiError(400, "bad_request", message);
        }
    }

    /** One parsed request: method, path relative to the base URL (no leading or trailing "/"), query and form. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final Map<String, List<String>> form;
        final Headers headers;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase();
            String p = exchange.getRequestURI().getPath();
            while (p.startsWith("/")) p = p.substring(1);
            while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
            path = p;
            query = parseForm(exchange.getRequestURI().getRawQuery());
            headers = exchange.getRequestHeaders();
            String type = headers.getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean isForm = type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded");
            form = isForm ? parseForm(new String(body, StandardCharsets.UTF_8)) : Collections.emptyMap();
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> queryAll(String name) {
            return query.getOrDefault(name, Collections.emptyList());
        }

        String form(String name) {
            List<String> values = form.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** Query integer; absent or empty gives the default, anything else non-numeric is a 400. */
        Integer queryInt(String name, Integer def) {
            return toInt(name, query(name), def);
        }

        Integer formInt(String name, Integer def) {
            return toInt(name, form(name), def);
        }

        int requireQueryInt(String name) {
            Integer v = queryInt(name, null);
            if (v == null) throw ApiError.badRequest("missing parameter " + name);
            return v;
        }

        int requireFormInt(String name) {
            Integer v = formInt(name, null);
            if (v == null) throw ApiError.badRequest("missing field " + name);
            return v;
        }

        static Integer toInt(String name, String raw, Integer def) {
            if (raw == null || raw.isBlank()) return def;
            try {
                return Integer.parseInt(raw.trim());
            } catch (NumberFormatException e) {
                throw ApiError.badRequest(name + " must be an integer");
            }
        }
    }

    /** A response ready to write; headers can be added before it is sent. */
    record Res(int status, String contentType, byte[] body, Map<String, String> headers) {

        Res(int status, String contentType, byte[] body) {
            this(status, contentType, body, new LinkedHashMap<>());
        }

        static Res json(int status, JsonElement json) {
            return new Res(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Res ok(JsonElement json) {
            return json(200, json);
        }

        static Res html(int status, String html) {
            return new Res(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Parses "a=1&b=2&b=3" (URL-encoded) into an ordered multimap. */
    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw ApiError.badRequest("bad URL encoding");
        }
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        return o;
    }
}
