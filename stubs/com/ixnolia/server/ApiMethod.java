// Stand-in for the app's server (RequestApi.apiUrl): one endpoint ("method") of teacher.php.
package com.ixnolia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The handler of one "method". Replies have the app's shape: {"code", "message", "data"} with
 * code 0 for success.
 */
public interface ApiMethod {

    /** Code of a missing or expired session: the app shows a tip and logs out. */
    int SESSION_EXPIRED = 20001;
    /** Code of a refused call (wrong password, bad argument, ...). */
    int FAILED = 1;

    JsonObject handle(ApiRequest request);

    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("message", "success");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    static JsonObject fail(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    /** Wraps a handler that needs a signed-in teacher: without one it answers SESSION_EXPIRED. */
    static ApiMethod signedIn(final ApiMethod method) {
        return new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                if (request.teacher() == null) {
                    return fail(SESSION_EXPIRED, "登录已过期，请重新登录");
                }
                return method.handle(request);
            }
        };
    }
}
