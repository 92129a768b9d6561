package com.luciad.internal.model;

import com.luciad.util.enumeration.Transformer;

/**
 * Helper class to handle the cached elements retrieval. We simply replace the elements
 * we got back with the instances stored in the cache that are result of a previous query.
 */
class CacheLookupMorpher implements Transformer {
  final QueryableDomainObjectCache model;

  CacheLookupMorpher(QueryableDomainObjectCache model) {
    this.model = model;
  }

  @Override
  public Object morph(Object elt) {
    // The key is computed outside the lock, and only the cache lookup itself is guarded.
    Object key = model.getKeyPrivate(elt);
    //noinspection SynchronizeOnNonFinalField
    synchronized (model.lock) {
      Object cached = model.objectCache.get(key);
      // Elements with no cached instance are returned unchanged.
      if (cached != null) {
        return cached;
      } else {
        return elt;
      }
    }
  }
}
