// Stand-in for the app's server: the classes_* methods (the signed-in teacher's classes).
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;
import com.ixnolia.server.ServerState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the class lists from the class_ids array of the signed-in teacher's row. Ids with no row
 * in classes, and rows whose is_hidden is 1, are left out.
 */
public class ClassMethods {

    /** The teacher's visible classes with their group chat accounts, as the class pickers read them. */
    public static final ApiMethod PICKER_CLASSES = ApiMethod.signedIn(new ApiMethod() {
        @Override
        public JsonObject handle(ApiRequest request) {
            JsonArray list = new JsonArray();
            synchronized (request.state) {
                for (JsonObject row : visibleClasses(request.state, request.teacher())) {
                    JsonObject item = classItem(request.state, row);
                    item.add("g_em_account", row.get("g_em_account"));
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ApiMethod.ok(data);
        }
    });

    public static void register(Map<String, ApiMethod> methods) {
        // The visible classes of the teacher, as the chat/class list reads them.
        methods.put("classes_lists", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                JsonObject teacher = request.teacher();
                JsonArray list = new JsonArray();
                synchronized (request.state) {
                    for (JsonObject row : visibleClasses(request.state, teacher)) {
                        JsonObject item = classItem(request.state, row);
                        item.add("g_em_account", row.get("g_em_account"));
                        item.add("em_account", teacher.getAsJsonObject("huanxin").get("name"));
                        item.addProperty("students_count", row.has("students") ? row.getAsJsonArray("students").size() : 0);
                        list.add(item);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return ApiMethod.ok(data);
            }
        }));
    }

    /** A class's id, name and level, as the class lists read them. */
    static JsonObject classItem(ServerState state, JsonObject row) {
        JsonObject item = new JsonObject();
        item.add("class_id", row.get("class_id"));
        item.add("class_name", row.get("class_name"));
        item.add("level_id", row.get("level_id"));
        JsonObject level = state.find("levels", "level_id", row.get("level_id").getAsString());
        item.addProperty("level_name", level != null ? level.get("level_name").getAsString() : "");
        return item;
    }

    /** The teacher's classes in the order of class_ids, without the hidden ones. */
    public static List<JsonObject> visibleClasses(ServerState state, JsonObject teacher) {
        List<JsonObject> classes = new ArrayList<>();
        synchronized (state) {
            for (JsonElement id : teacher.getAsJsonArray("class_ids")) {
                JsonObject row = state.find("classes", "class_id", id.getAsString());
                if (row == null || (row.has("is_hidden") && row.get("is_hidden").getAsInt() == 1)) {
                    continue;
                }
                classes.add(row);
            }
        }
        return classes;
    }
}
