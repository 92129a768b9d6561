/*
 * Pairs a cached value with the size charged against LruCache's budget; both are fixed at
 * construction.
 */
package com.luciad.internal.tiled3d.cache.disk;

public class CacheEntry<V> {
  private final V value;
  private final long size;

  public CacheEntry(V pValue, long pSize) {
    value = pValue;
    size = pSize;
  }

  public V getValue() {
    return value;
  }

  public long getSize() {
    return size;
  }
}
