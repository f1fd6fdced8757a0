// Stand-in for the app's server: teacher.php, the single url every request of the app goes to
// (RequestApi.apiUrl). It reads the "method" parameter from the query (GET) or the form body
// (POST) and hands the call to that method's handler, unless the app is older than the seed allows.
package com.ixnolia.server;

import com.google.gson.JsonObject;
import com.ixnolia.server.methods.SystemMethods;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiHandler implements HttpHandler {

    private final ServerState state;
    private final Map<String, ApiMethod> methods;

    public ApiHandler(ServerState state, Map<String, ApiMethod> methods) {
        this.state = state;
        this.methods = methods;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(exchange.getRequestMethod())) {
                parseForm(new String(UploadHandler.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            String name = params.get("method");
            ApiMethod method = name == null ? null : methods.get(name);
            JsonObject reply;
            if (method == null) {
                reply = ApiMethod.fail(ApiMethod.FAILED, "接口不存在: " + name);
            } else {
                String host = exchange.getRequestHeaders().getFirst("Host");
                ApiRequest request = new ApiRequest(name, params, exchange.getRequestHeaders().getFirst("authtoken"),
                        "http://" + (host != null ? host : "127.0.0.1"), state);
                try {
                    reply = SystemMethods.forcedUpdate(request, exchange.getRequestHeaders().getFirst("appversion"));
                    if (reply == null) {
                        reply = method.handle(request);
                    }
                } catch (RuntimeException e) {
                    reply = ApiMethod.fail(ApiMethod.FAILED, "参数错误: " + e.getMessage());
                }
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
