// Stand-in for the app's server: the study_* methods (the home tab's class grid).
package com.ixnolia.server.methods;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;

import java.util.Map;

public class StudyMethods {

    public static void register(Map<String, ApiMethod> methods) {
        // The teacher's visible classes with their levels; data is the array JsonUtils.parseHomeList reads.
        methods.put("study_index", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                JsonArray list = new JsonArray();
                synchronized (request.state) {
                    for (JsonObject row : ClassMethods.visibleClasses(request.state, request.teacher())) {
                        JsonObject item = new JsonObject();
                        item.add("class_id", row.get("class_id"));
                        item.add("class_name", row.get("class_name"));
                        item.add("level_id", row.get("level_id"));
                        JsonObject level = request.state.find("levels", "level_id", row.get("level_id").getAsString());
                        item.addProperty("level_name", level != null ? level.get("level_name").getAsString() : "");
                        list.add(item);
                    }
                }
                return ApiMethod.ok(list);
            }
        }));
    }
}
