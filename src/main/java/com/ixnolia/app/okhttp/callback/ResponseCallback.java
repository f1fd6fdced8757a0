package com.ixnolia.app.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of one request sent through OkHttpManager.enqueue. parseNetworkResponse runs on the
 * network thread; onResponse, onError and then onAfter run on the main thread.
 */
public abstract class ResponseCallback<T> {

    /**
     * Used by OkHttpManager when no callback is given: the body is closed and nothing is reported.
     */
    public static final ResponseCallback CALLBACK_DEFAULT = new ResponseCallback() {
        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            if (response.body() != null) {
                response.body().close();
            }
            return null;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(Object response) {
        }
    };

    /**
     * Turns the reply into the object handed to onResponse. An exception is reported to onError.
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * Runs after onResponse or onError.
     */
    public void onAfter() {
    }
}
