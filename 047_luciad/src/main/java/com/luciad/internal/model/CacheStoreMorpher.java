package com.luciad.internal.model;

import com.luciad.util.enumeration.Transformer;

/**
 * Helper class to handle the cached elements retrieval. We simply cache the elements we got back.
 */
class CacheStoreMorpher implements Transformer {
  final QueryableDomainObjectCache model;

  CacheStoreMorpher(QueryableDomainObjectCache model) {
    this.model = model;
  }

  @Override
  public Object morph(Object elt) {
    Object key = model.getKeyPrivate(elt);
    // Elements without a key pass through but are never cached.
    if (key != null) {
      synchronized (model.lock) {
        model.objectCache.put(key, elt);
      }
    }
    // The element is always returned unchanged, whether or not it was stored.
    return elt;
  }

}
