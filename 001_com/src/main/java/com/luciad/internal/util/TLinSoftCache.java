package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * Simple cache implementation which references its values using <code>SoftReference</code> instances.
 *
 * @param <K> the key type of the cache
 * @param <V> the value type of the cache
 */
public class TLinSoftCache<K, V> extends ALinReferenceCache<K, V> {

  @Override
  protected Value<K, V> createValue(K key, V value, ReferenceQueue<? super V> aReferenceQueue) {
    // Values are held softly and registered with the cache's queue. The collector may clear them
    // under memory pressure, and the enqueued reference still tells which key to remove.
    return new SoftValue<K, V>(key, value, aReferenceQueue);
  }

  /**
   * Wrapper around the values, which has a reference to its original key, so that
   * when values get garbage collected, one can query their key and clean up the cache.
   *
   * @param <K> the key type of the cache
   * @param <V> the value type of the cache
   */
  private static class SoftValue<K, V> extends SoftReference<V> implements Value<K, V> {

    /**
     * The key is held strongly so it is still readable after the value has been cleared.
     */
    private final K key;

    public SoftValue(K aKey, V aValue, ReferenceQueue<? super V> aQueue) {
      super(aValue, aQueue);
      this.key = aKey;
    }

    @Override
    public K getKey() {
      return key;
    }

    @Override
    public V getValue() {
      // This returns null once the value is collected, and callers must treat that as a miss.
      return get();
    }
  }
}
