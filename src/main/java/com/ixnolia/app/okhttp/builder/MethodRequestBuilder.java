package com.ixnolia.app.okhttp.builder;

/**
 * Builder for PUT, DELETE and PATCH; the params are sent as a form body.
 */
public class MethodRequestBuilder extends RequestBuilder {

    private final String method;

    public MethodRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    protected String method() {
        return method;
    }
}
