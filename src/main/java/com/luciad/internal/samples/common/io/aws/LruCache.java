/*
 * Holds at most maxSize entries in access order. A put that goes over that size removes the entry
 * read or written longest ago.
 */
package com.luciad.internal.samples.common.io.aws;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruCache<K, V> extends LinkedHashMap<K, V> {

  private final int maxSize;

  public LruCache(int size) {
    super(size, 0.75f, true);
    this.maxSize = size;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry eldest) {
    return size() > maxSize;
  }
}
