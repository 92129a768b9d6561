package com.luciad.internal.util.cache;

/**
 * A listener that accepts evicted entries.
 */
interface EvictionListener {

  /**
   * Method called when an entry has been evicted from the cache.
   *
   * @param key   the cache entry key
   * @param value the cache entry value
   * @param bytes the number of bytes
   */
  public void evicted(Object key, Object value, long bytes);

}
