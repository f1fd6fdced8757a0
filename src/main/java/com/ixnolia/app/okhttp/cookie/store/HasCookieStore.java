package com.ixnolia.app.okhttp.cookie.store;

/**
 * A cookie jar that keeps its cookies in a CookieStore.
 */
public interface HasCookieStore {

    CookieStore getCookieStore();
}
