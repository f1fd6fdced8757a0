package com.ixnolia.app.okhttp.callback;

import okhttp3.Response;

/**
 * The app's callback: onResponse receives the reply body as a String.
 */
public abstract class ResponseCallback2<T> extends ResponseCallback<T> {

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response) throws Exception {
        return (T) response.body().string();
    }
}
