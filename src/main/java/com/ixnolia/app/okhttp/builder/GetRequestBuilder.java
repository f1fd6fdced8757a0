package com.ixnolia.app.okhttp.builder;

/**
 * GET builder without the common headers (OkHttpManager.newGetBuilder).
 */
public class GetRequestBuilder extends CommonRequestBuilder {
}
