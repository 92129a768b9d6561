package com.luciad.internal.earth.bounds;

import com.luciad.internal.util.LruCache;

import java.util.Map;

/**
 * An internal class used by the tiered map that moves the entries it drops into the
 * backing map.
 *
 *
 */
class WriteThroughCache<K, V> extends LruCache<K, V> {
  private final Map<K, V> backing;

  public WriteThroughCache(int aCapacity, Map<K, V> aMap) {
    super(aCapacity);
    backing = aMap;
  }

  /**
   * Dropped entries are written to the backing map instead of being lost, so TieredMap can promote
   * them later.
   */
  @Override
  protected void onEvict(K key, V value) {
    backing.put(key, value);
  }
}
