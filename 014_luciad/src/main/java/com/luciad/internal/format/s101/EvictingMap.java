package com.luciad.internal.format.s101;

import com.luciad.internal.format.s101.DataSetCache.CacheEntry;
import com.luciad.internal.util.SizeLimitedMap;

/**
 * Size-limited map that deletes the native objects of every entry it evicts.
 */
class EvictingMap extends SizeLimitedMap<String, CacheEntry> {
  final DataSetCache owner;

  EvictingMap(DataSetCache owner, int maxSize) {
    super(maxSize);
    this.owner = owner;
  }

  protected void putAndRelease(String key, CacheEntry value) {
    // Base eviction handling runs before the entry's native memory is released.
    super.entryEvicted(key, value);
    value.delete();
  }

  @Override
  protected void entryEvicted(Object key, Object value) {
    // Keys and values are always String and CacheEntry because the map is only typed that way in
    // DataSetCache.
    putAndRelease((String) key, (CacheEntry) value);
  }
}
