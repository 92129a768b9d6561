package com.luciad.internal.util;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility class that allows to keep track of a collection of objects per key.
 */
public class MultiValueMap2<K, V> {
  /**
   * A concurrency level of 1, so a single writer is expected; add is synchronized anyway.
   */
  private ConcurrentHashMap<K,Set<V>> map = new ConcurrentHashMap<>(16, CollectionUtils.DEFAULT_LOAD_FACTOR, 1);

  /**
   * Returns the objects that were mapped to the given key. If
   * there was no mapping the empty collection is returned.
   *
   * Note that there is no guarantee on the ordering of the returned set.
   */
  public Set<V> get(K aKey) {
    // Returns the live set, so later adds for this key show up in it.
    Set<V> res = map.get(aKey);
    if (res == null) {
      return Collections.emptySet();
    }
    else {
      return res;
    }
  }

  /**
   * Adds the object to the set that is mapped to the given key.
   */
  public synchronized void add(K aKey, V aValue) {
    Set<V> values = map.get(aKey);
    if (values == null) {
      values = newValueSet();
      map.put(aKey, values);
    }
    values.add(aValue);
  }

  private static <E> Set<E> newValueSet() {
    // Each key's values are kept in insertion order without duplicates.
    return new ConcurrentQueueSet();
  }

  public Set<K> keySet() {
    return map.keySet();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    for (Map.Entry<K, Set<V>> entry : map.entrySet()) {
      sb.append(entry.getKey()).append(" -> ");
      Set<V> values = entry.getValue();
      for (V value : values) {
        sb.append(value).append(',');
      }
      sb.append("\n");
    }
    return sb.toString();
  }

  public boolean containsKey(Object aKey) {
    return map.containsKey(aKey);
  }
}
