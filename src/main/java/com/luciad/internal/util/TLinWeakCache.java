package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A concurrent hash map with weak values. As values are considered weak, entries for which the value has been garbage
 * collected can be removed from the underlying hash map (a call to <code>get(key)</code> then returns <code>null</code>
 * as if there was no mapping for it).
 *
 * @param <K> the type of keys maintained by this map.
 * @param <V> the type of mapped values.
 */
public class TLinWeakCache<K, V> extends ALinReferenceCache<K, V> {

  @Override
  protected Value<K, V> createValue(K key, V value, ReferenceQueue<? super V> aReferenceQueue) {
    // Registering with the queue makes the reference get enqueued once its value has been
    // collected.
    return new WeakCacheValue<K, V>(key, value, aReferenceQueue);
  }

  private static class WeakCacheValue<K, V> extends WeakReference<V> implements Value<K, V> {
    /**
     * Held strongly, so the entry can still be identified after the value is gone.
     */
    private final K key;

    public WeakCacheValue(K aKey, V aValue, ReferenceQueue<? super V> aQueue) {
      super(aValue, aQueue);
      key = aKey;
    }

    @Override
    public K getKey() {
      return key;
    }


    @Override
    public V getValue() {
      // Returns null once the value has been garbage collected.
      return get();
    }
  }
}
