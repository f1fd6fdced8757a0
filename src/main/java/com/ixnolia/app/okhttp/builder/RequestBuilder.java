/*
 * Builds a request whose params travel as a URL-encoded form body, sent to url with the verb from
 * method(), which is POST unless a subclass overrides it. headers is overridden only so chained
 * calls keep this builder's type.
 */
package com.ixnolia.app.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST builder: the params are sent as a form body.
 */
public class RequestBuilder extends CommonRequestBuilder {

    @Override
    public RequestBuilder headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        return builder.url(url).method(method(), formBody()).build();
    }

    protected String method() {
        return "POST";
    }

    /**
     * Entries with a null key or a null value are skipped, and an empty params map yields an empty
     * form body.
     */
    protected FormBody formBody() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return form.build();
    }
}
