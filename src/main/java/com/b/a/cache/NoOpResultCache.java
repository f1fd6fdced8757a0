/*
 * Implements ResultCache without storing anything: lookup always returns null, and put and clear
 * ignore their arguments.
 */
package com.b.a.cache;

import com.cachekit.core.CachedResult;

/**
 * A result cache that does nothing.
 */
public class NoOpResultCache implements ResultCache {

  @Override
  public CachedResult lookup(String key) {
    return null;
  }

  @Override
  public void clear() {
  }

  @Override
  public void put(String key, CachedResult result) {
  }
}
