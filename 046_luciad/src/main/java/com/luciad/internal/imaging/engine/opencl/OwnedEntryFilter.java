/*
 * Matches cache entries whose weak owner link points to this one cache, so entries of other
 * caches, and plain values, are left out.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.util.cache.EntryPredicate;

class OwnedEntryFilter implements EntryPredicate {
  final RefCountedCache cache;

  OwnedEntryFilter(RefCountedCache cache) {
    this.cache = cache;
  }

  @Override
  public boolean test(Object key, Object value) {
    if (!(value instanceof CacheEntry)) {
      return false;
    }
    return ((CacheEntry)value).getCache() == this.cache;
  }

}
