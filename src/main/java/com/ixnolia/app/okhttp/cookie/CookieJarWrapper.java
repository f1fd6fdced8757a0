/*
 * Passes okhttp's cookie callbacks straight to one CookieStore. Cookies from each response are
 * added to it, and each request reads from it the cookies for its URL. getCookieStore exposes that
 * same store to other code.
 */
package com.ixnolia.app.okhttp.cookie;

import com.ixnolia.app.okhttp.cookie.store.CookieStore;
import com.ixnolia.app.okhttp.cookie.store.HasCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * okhttp CookieJar backed by a CookieStore.
 */
public class CookieJarWrapper implements CookieJar, HasCookieStore {

    private final CookieStore cookieStore;

    public CookieJarWrapper(CookieStore cookieStore) {
        // Fails at construction rather than on the first request that touches cookies.
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null.");
        }
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }

    @Override
    public CookieStore getCookieStore() {
        return cookieStore;
    }
}
