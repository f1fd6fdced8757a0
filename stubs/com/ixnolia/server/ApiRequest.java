// Stand-in for the app's server (RequestApi.apiUrl): one call of a "method".
package com.ixnolia.server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A call of the app's API: its parameters (query or form), the access token of the "authtoken"
 * header and the server's base url.
 */
public class ApiRequest {

    public final String method;
    public final Map<String, String> params;
    public final String token;
    public final String baseUrl;
    public final ServerState state;

    public ApiRequest(String method, Map<String, String> params, String token, String baseUrl, ServerState state) {
        this.method = method;
        this.params = params;
        this.token = token;
        this.baseUrl = baseUrl;
        this.state = state;
    }

    /** A parameter, or "" when absent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The signed-in teacher, or null when the token is missing, unknown or logged out. */
    public JsonObject teacher() {
        return state.teacherOf(token);
    }
}
