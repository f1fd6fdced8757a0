// Stand-in for the app's server: the methods the app calls by itself (the update check of index_version with
// its APK, and its data under code 10014 for any call of an app older than the seed allows, the crash and chat
// logs of logs_appError and logs_chat, official_read for a pushed or routed notice).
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
                return ApiMethod.ok(newest(request));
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

    /** index_version's data: the code and APK url of the seed's "app_version". */
    private static JsonObject newest(ApiRequest request) {
        JsonObject data = new JsonObject();
        synchronized (request.state) {
            JsonObject version = request.state.object("app_version");
            data.addProperty("code", version.has("code") ? version.get("code").getAsInt() : 0);
            data.addProperty("url", version.has("file") ? request.baseUrl + "/" + apk(request.state, version) : "");
        }
        return data;
    }

    /**
     * The reply to any call from an app older than the seed's app_version.min_version (appVersion: its "appversion"
     * header, the version name after the host's "test"/"local" prefix): code 10014 with index_version's data, which
     * the app hands to its update prompt. Null when the app may go on.
     */
    public static JsonObject forcedUpdate(ApiRequest request, String appVersion) {
        synchronized (request.state) {
            JsonObject version = request.state.object("app_version");
            if (appVersion == null || !version.has("min_version")
                    || !below(appVersion.replaceFirst("^\\D*", "").split("\\."), version.get("min_version").getAsString().split("\\."))) {
                return null;
            }
        }
        JsonObject reply = ApiMethod.fail(10014, "请更新到最新版本");
        reply.add("data", newest(request));
        return reply;
    }

    /** Whether a version name's parts (e.g. 3, 9, 2) are below another's, part by part. */
    private static boolean below(String[] version, String[] least) {
        for (int i = 0; i < Math.max(version.length, least.length); i++) {
            int part = i < version.length ? Integer.parseInt(version[i]) : 0;
            int leastPart = i < least.length ? Integer.parseInt(least[i]) : 0;
            if (part != leastPart) {
                return part < leastPart;
            }
        }
        return false;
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
