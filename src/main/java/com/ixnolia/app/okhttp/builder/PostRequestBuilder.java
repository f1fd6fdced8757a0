package com.ixnolia.app.okhttp.builder;

/**
 * POST builder without the common headers (OkHttpManager.newPostBuilder).
 */
public class PostRequestBuilder extends RequestBuilder {
}
