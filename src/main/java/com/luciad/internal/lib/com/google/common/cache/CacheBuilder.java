/*
 * Builds caches that are all one LRU-backed adapter capped at the configured size; stats
 * recording, loaders and per-call value loaders have no effect on the result.
 */
package com.luciad.internal.lib.com.google.common.cache;

import com.luciad.internal.util.TLinLRUCache;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Minimal cache builder backed by an LRU cache; loaders and statistics are ignored.
 */
public class CacheBuilder<K, V> {
  /**
   * Entry cap handed to each built cache; it stays 100 unless maximumSize runs before build.
   */
  private int fMaxSize = 100;

  private CacheBuilder() {
  }

  public static <K, V> CacheBuilder<K, V> newBuilder() {
    return new CacheBuilder<K, V>();
  }

  public CacheBuilder<K, V> maximumSize(int aMaxSize) {
    fMaxSize = aMaxSize;
    return this;
  }

  public CacheBuilder<K, V> recordStats() {
    return this;
  }

  public <K1 extends K, V1 extends V> Cache<K1, V1> build() {
    return new CacheAdapter<K1, V1>(fMaxSize);
  }

  /**
   * The loader is dropped, so the returned cache never computes values for missing keys.
   */
  public <K1 extends K, V1 extends V> LoadingCache<K1, V1> build(CacheLoader<? super K1, V1> aLoader) {
    return new CacheAdapter<K1, V1>(fMaxSize);
  }

  private static class CacheAdapter<K, V> extends TLinLRUCache<K, V> implements LoadingCache<K, V> {
    private CacheAdapter(int aCacheSize) {
      super(aCacheSize);
    }

    @Override
    public V getIfPresent(Object aKey) {
      // Unchecked cast: a key of another type is passed to the LRU lookup as is.
      return super.get((K) aKey);
    }

    @Override
    public V get(K aKey, Callable<? extends V> aValueLoader) throws ExecutionException {
      // Plain lookup; aValueLoader is never called and nothing is stored on a miss.
      return super.get(aKey);
    }

    @Override
    public void invalidateAll() {
      super.clear();
    }

    @Override
    public CacheStats stats() {
      // not supported --> return empty CacheStats object
      return new CacheStats();
    }
  }
}
