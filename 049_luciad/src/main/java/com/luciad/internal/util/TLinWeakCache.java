package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A cache whose values are only weakly referenced.
 */
public class TLinWeakCache<K, V> extends ALinReferenceCache<K, V> {

  @Override
  protected Value<K, V> createValue(K key, V value, ReferenceQueue<? super V> aReferenceQueue) {
    // Each value is held weakly and registered with the queue. Once the value is reachable only
    // through the cache, it can be collected and its reference is enqueued.
    return new WeakValue<K, V>(key, value, aReferenceQueue);
  }

  /**
   * Value implementation which is used to neatly store the element of the cache. Basic storage unit used
   * inside the {@link ALinReferenceCache} class.
   */
  private static class WeakValue<K, V> extends WeakReference<V> implements Value<K, V> {

    /**
     * The key is held strongly, so it is still known after the value has been collected.
     */
    private final K key;

    public WeakValue(K aKey, V aValue, ReferenceQueue<? super V> aQueue) {
      super(aValue, aQueue);
      key = aKey;
    }

    @Override
    public K getKey() {
      return key;
    }

    @Override
    public V getValue() {
      // Returns null once the value has been collected.
      return this.get();
    }
  }
}
