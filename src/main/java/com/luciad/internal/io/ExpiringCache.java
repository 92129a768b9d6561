/*
 * LRU cache of Boolean values keyed by String that drops all entries once more than EXPIRY_MILLIS
 * (one second) has passed since the last clear, so a cached answer is never much older than that.
 */
package com.luciad.internal.io;

import com.luciad.internal.util.LruCache;

import java.util.function.Function;

class ExpiringCache extends LruCache<String, Boolean> {

  private static final int EXPIRY_MILLIS = 1000;
  /**
   * Starts at 0, so the first lookup clears the empty cache and starts the first window.
   */
  private long lastClearTime;

  ExpiringCache(int capacity) {
    super(capacity);
  }

  public Boolean computeCached(String key, Function<? super String, ? extends Boolean> mappingFunction) {
    // This class should not be synchronized, synchronization happens in the caller
    if (System.currentTimeMillis() - lastClearTime > EXPIRY_MILLIS) {
      clear();
      lastClearTime = System.currentTimeMillis();
    }
    return super.computeIfAbsent(key, mappingFunction);
  }

  @Override
  public Boolean computeIfAbsent(String key, Function<? super String, ? extends Boolean> mappingFunction) {
    // Routes the map's own computeIfAbsent through the expiry check; computeCached calls the
    // superclass method, which avoids recursing back here.
    return computeCached(key, mappingFunction);
  }
}
