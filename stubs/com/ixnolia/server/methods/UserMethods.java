// Stand-in for the app's server: the user_* methods (login with password check, the signed-in
// teacher's profile, logout, password change, Qiniu upload token).
package com.ixnolia.server.methods;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;
import com.ixnolia.server.QiniuTokens;
import com.ixnolia.server.ServerState;

import java.util.Map;

public class UserMethods {

    public static void register(Map<String, ApiMethod> methods) {
        methods.put("user_login", new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                JsonObject teacher = request.state.find("teachers", "username", request.param("username"));
                if (teacher == null || !teacher.get("password").getAsString().equals(request.param("password"))) {
                    return ApiMethod.fail(FAILED, "用户名或密码错误");
                }
                String token = request.state.openSession(teacher.get("teacher_id").getAsInt());
                return ApiMethod.ok(profile(request.state, teacher, token));
            }
        });
        methods.put("user_info", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                return ApiMethod.ok(profile(request.state, request.teacher(), request.token));
            }
        }));
        methods.put("user_logout", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                request.state.closeSession(request.token);
                return ApiMethod.ok(null);
            }
        }));
        methods.put("user_updatePwd", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                synchronized (request.state) {
                    JsonObject teacher = request.teacher();
                    if (!teacher.get("password").getAsString().equals(request.param("oldpassword"))) {
                        return ApiMethod.fail(FAILED, "原密码错误");
                    }
                    if (request.param("password").isEmpty()) {
                        return ApiMethod.fail(FAILED, "新密码不能为空");
                    }
                    teacher.addProperty("password", request.param("password"));
                    // The old session ends; the reply carries the token of the new one.
                    request.state.closeSession(request.token);
                    return ApiMethod.ok(new JsonPrimitive(request.state.openSession(teacher.get("teacher_id").getAsInt())));
                }
            }
        }));
        methods.put("user_getUptoken", ApiMethod.signedIn(new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                JsonObject data = new JsonObject();
                data.addProperty("upToken", new QiniuTokens(request.state).create());
                return ApiMethod.ok(data);
            }
        }));
    }

    /** The teacher as JsonUtils.parseUser reads it. */
    static JsonObject profile(ServerState state, JsonObject teacher, String token) {
        JsonObject user = new JsonObject();
        for (String field : new String[]{"teacher_id", "teacher_name", "teacher_type", "phone", "sex", "school",
                "avatar", "erp_secret_key", "huanxin"}) {
            JsonElement value = teacher.get(field);
            if (value != null) {
                user.add(field, value.deepCopy());
            }
        }
        StringBuilder classes = new StringBuilder();
        for (JsonObject row : ClassMethods.visibleClasses(state, teacher)) {
            classes.append(classes.length() > 0 ? "," : "").append(row.get("class_name").getAsString());
        }
        user.addProperty("class", classes.toString());
        user.addProperty("accesstoken", token);
        return user;
    }
}
