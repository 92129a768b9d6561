package com.luciad.internal.util;

/**
 * RemovalListener is notified when entries are removed from a cache.
 */
public interface RemovalListener<K, V> {

  /**
   * Called when the given entry is removed from the cache, either explicitly or by eviction.
   *
   * @param aKey   The key of the entry that's removed
   * @param aValue The value of the entry that's removed
   */
  void onEntryRemoved(Object aKey, V aValue);

}
