package com.ixnolia.app.okhttp.builder;

/**
 * Form builder without the common headers (OkHttpManager.newFormBuilder).
 */
public class ParamsBuilder extends RequestBuilder {
}
