/*
 * Cache contract for looking up, loading or getting, storing and clearing entries, and reading
 * statistics.
 */
package com.luciad.internal.lib.com.google.common.cache;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public interface Cache<K, V> {
  V getIfPresent(Object key);

  V get(final K key, final Callable<? extends V> valueLoader) throws ExecutionException;

  V put(K key, V value);

  void invalidateAll();

  CacheStats stats();
}
