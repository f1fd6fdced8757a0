package com.ixnolia.app.okhttp.builder;

import com.ixnolia.app.okhttp.request.RequestSpec;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET builder: the params go into the url's query. Headers stay on the builder for every request
 * it builds; params and tag belong to the one request build() makes and are cleared by it.
 * A header or param with a null value is left out.
 */
public class CommonRequestBuilder {

    protected String url;
    protected Object tag;
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected Map<String, String> params = new LinkedHashMap<>();

    public CommonRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(headers);
        return this;
    }

    public CommonRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public CommonRequestBuilder params(Map<String, String> params) {
        this.params = params == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(params);
        return this;
    }

    public CommonRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestSpec build() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        Request request = buildRequest(builder);
        params = new LinkedHashMap<>();
        tag = null;
        return new RequestSpec(request);
    }

    /**
     * Sets url, method and body on a builder that already holds headers and tag.
     */
    protected Request buildRequest(Request.Builder builder) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.url(urlBuilder.build()).get().build();
    }
}
