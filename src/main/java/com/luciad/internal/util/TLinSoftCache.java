package com.luciad.internal.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * Soft cache.
 *
 * <p>
 * A reference cache that keeps its values through soft references, so that values can be reclaimed by the
 * garbage collector when memory runs low.
 * </p>
 *
 * @param <K> the type of keys maintained by this cache
 * @param <V> the type of mapped values
 */
public class TLinSoftCache<K, V> extends ALinReferenceCache<K, V> {

  /**
   * Constructs an empty cache.
   */
  public TLinSoftCache() {
  }

  /**
   * Constructs a cache with the same mappings as the specified map.
   * @param aMap the map whose mappings are placed in this cache.
   */
  public TLinSoftCache( Map<K, V> aMap ) {
    super( aMap );
  }

  /**
   * Creates a value for a new cache entry, holding the value through a soft reference.
   * @param aKey       The key.
   * @param aValue     The value.
   * @param aQueue     the reference queue to register the reference with.
   * @return an object that can be used as a value in the cache.
   */
  @Override
  protected Value<K, V> createValue( K aKey, V aValue, ReferenceQueue<? super V> aQueue ) {
    // The value is registered with aQueue, so its reference is queued once the collector clears
    // it.
    return new SoftCacheValue<K, V>( aKey, aValue, aQueue );
  }

  /**
   * Soft cache value, stores both a key and value. Extends SoftReference for the value.
   */
  private static class SoftCacheValue<K, V> extends SoftReference<V> implements Value<K, V> {
    private final K key;

    public SoftCacheValue(K aKey, V aValue, ReferenceQueue<? super V> aQueue ) {
      super( aValue, aQueue );
      key = aKey;
    }

    @Override
    public K getKey() {
      return key;
    }

    @Override
    public V getValue() {
      // Returns null once the collector has cleared the value.
      return get();
    }
  }
}
