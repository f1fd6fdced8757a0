package com.ixnolia.app.okhttp.request;

import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * One built request, sent through OkHttpManager's client.
 */
public class RequestSpec {

    private final Request request;
    private Call call;

    public RequestSpec(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * A new call of the request on the manager's current client.
     */
    public Call buildCall() {
        call = OkHttpManager.getInstance(null).getClient().newCall(request);
        return call;
    }

    /**
     * Sends the request; the callback hears of it on the main thread.
     */
    public void enqueue(ResponseCallback callback) {
        OkHttpManager.getInstance(null).enqueue(this, callback);
    }
}
