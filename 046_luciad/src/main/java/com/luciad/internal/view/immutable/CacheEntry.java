/*
 * Holds a key and one ViewCacheData built for zero altitudes, zero offset and no snapping, and
 * returns it whenever its matches check accepts the request.
 */
package com.luciad.internal.view.immutable;

final class CacheEntry {

  private final Object key;
  private final ViewCacheData cachedData;

  CacheEntry(Object key) {
    this.key = key;
    this.cachedData = new ViewCacheData(this.key, 0, 0, 0, false);
  }

  final boolean matchesKey(Object key) {
    return this.key.equals(key);
  }

  public ViewCacheData getOrCompute(double altitudeMin, double altitudeMax, double altitudeOffset, boolean useSnapWhenCulling) {
    if (cachedData.matches(key, altitudeMin, altitudeMax, altitudeOffset, useSnapWhenCulling)) {
      return cachedData;
    } else {
      // Built fresh on every call and not kept in this entry.
      return new ViewCacheData(key, altitudeMin, altitudeMax, altitudeOffset, useSnapWhenCulling);
    }
  }
}
