// Stand-in for com.cachekit.core.CachedResult (used only as a type by the project's NoOpResultCache; its library is
// not identified and not served). A result kept in a ResultCache.
package com.cachekit.core;

public class CachedResult {
}
