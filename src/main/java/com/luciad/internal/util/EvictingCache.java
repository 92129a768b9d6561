package com.luciad.internal.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map in access order that evicts its least recently used entry on a put while
 * {@link #isOverBudget()} holds; {@link #entryRemoved(Object, Object)} is told of each eviction.
 */
public abstract class EvictingCache<K, V> extends LinkedHashMap<K, V> {

  protected EvictingCache(int aInitialCapacity) {
    super(aInitialCapacity, 0.75f, true);
  }

  /**
   * @return whether the cache holds more than it may
   */
  protected abstract boolean isOverBudget();

  /**
   * Called for each entry that the cache evicts.
   */
  protected abstract void entryRemoved(Object aKey, Object aValue);

  @Override
  protected boolean removeEldestEntry(Map.Entry<K, V> aEldest) {
    if (isOverBudget()) {
      entryRemoved(aEldest.getKey(), aEldest.getValue());
      return true;
    }
    return false;
  }
}
