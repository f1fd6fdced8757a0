// Stand-in for the app's server: the methods the app calls by itself (the update check of index_version with
// its APK, the crash and chat logs of logs_appError and logs_chat, official_read for a pushed or routed notice).
package com.ixnolia.server.methods;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;
import com.ixnolia.server.ServerState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SystemMethods {

    public static void register(Map<String, ApiMethod> methods) {
        // The newest version of the seed's "app_version" for Android (os_type 2), as UpdateBean reads it:
        // data.code and data.url, the APK this server serves.
        methods.put("index_version", new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                if (!"2".equals(request.param("os_type"))) {
                    return ApiMethod.fail(ApiMethod.FAILED, "不支持的系统类型");
                }
                JsonObject data = new JsonObject();
                synchronized (request.state) {
                    JsonObject version = request.state.object("app_version");
                    data.addProperty("code", version.has("code") ? version.get("code").getAsInt() : 0);
                    data.addProperty("url", version.has("file") ? request.baseUrl + "/" + apk(request.state, version) : "");
                }
                return ApiMethod.ok(data);
            }
        });
        methods.put("logs_appError", log("appError", "error_data"));
        methods.put("logs_chat", log("chat", "msg"));
        // Marks one of the signed-in teacher's messages (the "messages" table) read.
        methods.put("official_read", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject message = request.state.find("messages", "id", request.param("id"));
                    if (message == null || !message.get("teacher_id").getAsString()
                            .equals(request.teacher().get("teacher_id").getAsString())) {
                        return ApiMethod.fail(ApiMethod.FAILED, "消息不存在");
                    }
                    message.addProperty("is_read", 1);
                }
                return ApiMethod.ok(null);
            }
        }));
    }

    /** Keeps a report in the "logs" table: its kind, the caller's parameters; the field named is required. */
    private static ApiMethod log(final String kind, final String required) {
        return new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                if (request.param(required).isEmpty()) {
                    return ApiMethod.fail(ApiMethod.FAILED, "缺少参数 " + required);
                }
                JsonObject row = new JsonObject();
                row.addProperty("kind", kind);
                for (Map.Entry<String, String> param : request.params.entrySet()) {
                    if (!param.getKey().equals("method")) {
                        row.addProperty(param.getKey(), param.getValue());
                    }
                }
                synchronized (request.state) {
                    request.state.table("logs").add(row);
                }
                return ApiMethod.ok(null);
            }
        };
    }

    /** The key of the version's APK, written on first use: a small package (a zip) naming its version. */
    private static String apk(ServerState state, JsonObject version) {
        String key = version.get("file").getAsString();
        if (!state.hasFile(key)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
                JsonElement name = version.get("version_name");
                zip.write(("versionCode=" + version.get("code") + "\nversionName=" + (name == null ? "" : name.getAsString()))
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            state.putFile(key, bytes.toByteArray());
        }
        return key;
    }
}
