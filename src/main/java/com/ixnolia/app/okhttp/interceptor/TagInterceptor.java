/*
 * An okhttp interceptor that logs each outgoing request at debug level before passing it down the
 * chain. When showResponse is set, it also logs the reply once it comes back, under the same tag.
 * Bodies are printed only when isText judges their media type to be textual, so binary uploads and
 * downloads are left out.
 */
package com.ixnolia.app.okhttp.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request under the given tag: method, url, headers and a text body; with showResponse
 * also the reply's code and text body. The reply reaches the caller unread.
 */
public class TagInterceptor implements Interceptor {

    private final String tag;
    private final boolean showResponse;

    public TagInterceptor(String tag, boolean showResponse) {
        // A null or empty tag falls back to "OkHttp".
        this.tag = tag == null || tag.length() == 0 ? "OkHttp" : tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logRequest(request);
        // The request is logged before proceed, so it appears even when the call then throws.
        Response response = chain.proceed(request);
        if (showResponse) {
            logResponse(response);
        }
        return response;
    }

    private void logRequest(Request request) {
        Log.d(tag, "request: " + request.method() + " " + request.url());
        if (request.headers().size() > 0) {
            Log.d(tag, "headers: " + request.headers());
        }
        RequestBody body = request.body();
        // The body is written into a separate okio Buffer just for the log, and the request is
        // passed on unchanged; if writing fails, the exception message is logged instead.
        if (body != null && isText(body.contentType())) {
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                Log.d(tag, "body: " + buffer.readUtf8());
            } catch (IOException e) {
                Log.d(tag, "body: " + e.getMessage());
            }
        }
    }

    private void logResponse(Response response) {
        Log.d(tag, "response: " + response.code() + " " + response.message() + " " + response.request().url());
        ResponseBody body = response.body();
        if (body != null && isText(body.contentType())) {
            // At most 1024 * 1024 bytes are copied, so a longer body is logged cut short.
            try {
                // peekBody copies the body, so the caller still reads it in full.
                Log.d(tag, "response body: " + response.peekBody(1024 * 1024).string());
            } catch (IOException e) {
                Log.d(tag, "response body: " + e.getMessage());
            }
        }
    }

    private boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        // For example, application/json; charset=utf-8 has subtype "json" and is logged, while
        // image/png is not. A missing content type counts as not text.
        String subtype = mediaType.subtype();
        return "text".equals(mediaType.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }
}
