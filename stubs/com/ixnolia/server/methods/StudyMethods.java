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
                        list.add(ClassMethods.classItem(request.state, row));
                    }
                }
                return ApiMethod.ok(list);
            }
        }));
    }
}
