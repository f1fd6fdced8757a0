// Stand-in for the app's server: the index_* methods (the H5 page addresses of index_config,
// the home tab's banner and strips of index_topPic, the unread counts of index_unread; page and
// image paths are served relative to this server).
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;

import java.util.Map;

public class IndexMethods {

    /** The kinds of message index_unread counts, as JsonUtils.parseMessageUnRead reads them. */
    private static final String[] UNREAD_KINDS = {"official_news", "official_notice", "tweet", "statistics"};

    public static void register(Map<String, ApiMethod> methods) {
        methods.put("index_config", new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                JsonObject h5 = new JsonObject();
                synchronized (request.state) {
                    for (Map.Entry<String, JsonElement> page : request.state.object("h5").entrySet()) {
                        h5.addProperty(page.getKey(), absolute(request, page.getValue().getAsString()));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("h5", h5);
                return ApiMethod.ok(data);
            }
        });
        // Slides, treasure entries and quality classes of the seed's "home", as HomeFragmentTitleBean reads them.
        methods.put("index_topPic", new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                JsonObject data = new JsonObject();
                synchronized (request.state) {
                    JsonObject home = request.state.object("home");
                    for (String strip : new String[]{"slide", "treasure", "quality_class"}) {
                        JsonArray items = new JsonArray();
                        JsonElement seeded = home.get(strip);
                        if (seeded != null && seeded.isJsonArray()) {
                            for (JsonElement element : seeded.getAsJsonArray()) {
                                JsonObject item = element.getAsJsonObject().deepCopy();
                                // Images are files of this server; a url is an H5 page of this
                                // server or an in-app route ("/blxk/...") kept as it is.
                                if (item.has("image")) {
                                    item.addProperty("image", absolute(request, item.get("image").getAsString()));
                                }
                                if (item.has("url") && item.get("url").getAsString().startsWith("/h5/")) {
                                    item.addProperty("url", absolute(request, item.get("url").getAsString()));
                                }
                                items.add(item);
                            }
                        }
                        data.add(strip, items);
                    }
                }
                return ApiMethod.ok(data);
            }
        });
        // Unread messages of the signed-in teacher per kind, counted from the "messages" table
        // (rows: teacher_id, kind, is_read); work_comment counts the teacher's unread "work_notices".
        methods.put("index_unread", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                JsonObject data = new JsonObject();
                for (String kind : UNREAD_KINDS) {
                    data.addProperty(kind, 0);
                }
                synchronized (request.state) {
                    String teacherId = request.teacher().get("teacher_id").getAsString();
                    for (JsonElement element : request.state.table("messages")) {
                        JsonObject message = element.getAsJsonObject();
                        String kind = message.get("kind").getAsString();
                        if (data.has(kind) && teacherId.equals(message.get("teacher_id").getAsString())
                                && !(message.has("is_read") && message.get("is_read").getAsInt() == 1)) {
                            data.addProperty(kind, data.get(kind).getAsInt() + 1);
                        }
                    }
                    int comments = 0;
                    for (JsonObject notice : WorkMethods.rows(request.state, "work_notices", "teacher_id", teacherId)) {
                        comments += notice.has("is_read") && notice.get("is_read").getAsBoolean() ? 0 : 1;
                    }
                    data.addProperty("work_comment", comments);
                }
                return ApiMethod.ok(data);
            }
        }));
    }

    /** A path of this server ("/...") as a full address; other values as they are. */
    private static String absolute(ApiRequest request, String path) {
        return path.startsWith("/") ? request.baseUrl + path : path;
    }
}
