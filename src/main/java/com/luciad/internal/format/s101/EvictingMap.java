/*
 * LRU map of cache entries whose removal hook also deletes the removed entry's native data set and
 * rule evaluator.
 */
package com.luciad.internal.format.s101;

import com.luciad.internal.format.s101.DataSetCache.CacheEntry;
import com.luciad.internal.util.TLinLRUCache;

class EvictingMap extends TLinLRUCache<String, CacheEntry> {
  final DataSetCache owner;

  EvictingMap(DataSetCache owner, int maxSize) {
    super(maxSize);
    this.owner = owner;
  }

  /**
   * The base removal step runs first, while the entry is still live.
   */
  protected void putAndRelease(String key, CacheEntry value) {
    super.onRemoveEntry(key, value);
    value.delete();
  }

  @Override
  protected void onRemoveEntry(String key, CacheEntry value) {
    putAndRelease(key, value);
  }
}
