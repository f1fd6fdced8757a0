// Stand-in for com.b.a.cache.ResultCache (the interface the project's NoOpResultCache implements; its library is
// not identified and not served). A cache of results by key.
package com.b.a.cache;

import com.cachekit.core.CachedResult;

public interface ResultCache {

    /** The result stored under key, or null. */
    CachedResult lookup(String key);

    void clear();

    void put(String key, CachedResult result);
}
