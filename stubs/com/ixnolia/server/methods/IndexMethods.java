// Stand-in for the app's server: the index_* methods (the H5 page addresses of index_config,
// served relative to this server).
package com.ixnolia.server.methods;

import com.google.gson.JsonObject;
import com.ixnolia.server.ApiMethod;
import com.ixnolia.server.ApiRequest;

import java.util.Map;

public class IndexMethods {

    public static void register(Map<String, ApiMethod> methods) {
        methods.put("index_config", new ApiMethod() {
            @Override
            public JsonObject handle(ApiRequest request) {
                JsonObject h5 = new JsonObject();
                synchronized (request.state) {
                    for (Map.Entry<String, com.google.gson.JsonElement> page : request.state.object("h5").entrySet()) {
                        String path = page.getValue().getAsString();
                        h5.addProperty(page.getKey(), path.startsWith("/") ? request.baseUrl + path : path);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("h5", h5);
                return ApiMethod.ok(data);
            }
        });
    }
}
