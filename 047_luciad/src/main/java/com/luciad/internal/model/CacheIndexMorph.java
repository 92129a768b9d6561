package com.luciad.internal.model;

import com.luciad.util.enumeration.Transformer;

// Updates the cache index, which is required for continuing queries on the window cache
class CacheIndexMorph
        implements Transformer {
  final int queryId;
  final QueryableDomainObjectCache cache;

  CacheIndexMorph(QueryableDomainObjectCache aCache, int aQueryId) {
    cache = aCache;
    queryId = aQueryId;
  }

  @Override
  public Object morph(Object aGeometry) {
    // while enumerating, keep track of where we are in the objectCache; a newer query
    // invalidates the window cache instead
    synchronized (cache.lock) {
      // Only the newest query advances windowStart. An element from an older query invalidates the
      // window, so stale positions are never reused.
      if (queryId == cache.queryCounter) {
        cache.windowStart += 1;
      } else {
        cache.invalidateWindowCache();
      }
    }
    // The element is returned unchanged; the mapping is used only for the counting above.
    return aGeometry;
  }
}
