package com.luciad.internal.earth.util;

import com.luciad.internal.util.TLinLRUCache;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * A LRU cache with a soft fallback.
 * If an object is requested from the LRU cache, it will be retrieved from either regular LRU cache or
 * from the soft fallback. Puts in the cache are first delegated to the LRU cache. If there is no space left,
 * the entry is deleted from the LRU cache and put in the fallback cache
 */
public class TLinLRUCacheWithFallback<K,V> extends AbstractMap<K,V> {

  /**
   * Put and get keep a key in at most one of the two maps, which size() relies on.
   */
  private final TLinLRUCache<K,V> lruCache;
  private final Map<K,V> fallbackCache;

  public TLinLRUCacheWithFallback(int aMaxEntries, Map<K,V> aFallbackCache) {
    fallbackCache = aFallbackCache;
    lruCache = new LRUCacheEvictingToFallback<K, V>(aMaxEntries, fallbackCache);
  }

  /**
   * Returns the value of the specified key from either the LRU or the fallback cache.
   * @param key the key whose associated value is to be returned
   * @return the value of the specified key from either the LRU or the fallback cache.
   */
  @Override
  public V get(Object key) {
    // A null value counts as absent. A fallback hit is moved back into the LRU part, which may in
    // turn evict another entry into the fallback.
    V value = lruCache.get((K) key);
    if(value != null)
      return value;
    value = fallbackCache.remove(key);
    if(value != null)
      lruCache.put((K) key, value);
    return value;
  }

  /**
   * Returns <tt>true</tt> if this map contains a mapping for the specified
   * key in either the LRU or the fallback cache.
   * @param key the key whose associated value is to be returned
   * @return <tt>true</tt> if this map contains a mapping for the specified
   * key in either the LRU or the fallback cache.
   */
  @Override
  public boolean containsKey(Object key) {
    return lruCache.containsKey((K) key) || fallbackCache.containsKey(key);
  }

  /**
   * Clears both LRU and the fallback cache
   */
  @Override
  public void clear() {
    // The fallback is cleared second, so anything moved into it while clearing the LRU part is
    // cleared too.
    lruCache.clear();
    if(fallbackCache != null)
      fallbackCache.clear();
  }

  /**
   * Saves the specified value in the LRU cache. The former value associated
   * with the key will be removed
   */
  @Override
  public V put(K key, V value) {
    V oldValue = lruCache.put(key, value);
    // Removes any fallback copy so the key does not live in both maps.
    if (oldValue == null) {
      oldValue = fallbackCache.remove( key );
    }
    return oldValue;
  }

  /**
   * Saves the specified value in the fallback cache. The former value associated
   * with the key will be removed, whether it was in the LRU cache or the fallback.
   */
  public V putFallback(K key, V value) {
    V oldValue = fallbackCache.put(key, value);
    // Removes any LRU copy so the key lives only in the fallback.
    if ( oldValue == null ) {
      oldValue = lruCache.remove(key);
    }
    return oldValue;
  }

  /**
   * Puts all entries from the given <code>TLinLRUCacheWithFallback</code> instance into this one.
   * The LRU cache from the given instance will be put in this instance's LRU
   * cache, and the fallback cache from the given instance will be put in this
   * instance's fallback cache.
   *
   * @param aLRUCacheWithSoftFallback the <code>TLinLRUCacheWithFallback</code>
   * instance to get the entries from
   */
  public void putAll(TLinLRUCacheWithFallback<K, V> aLRUCacheWithSoftFallback) {
    lruCache.putAll(aLRUCacheWithSoftFallback.lruCache);
    fallbackCache.putAll(aLRUCacheWithSoftFallback.fallbackCache);
  }

  /**
   * Deletes the indicated object from both the LRU the fallback cache.
   */
  @Override
  public V  remove(Object key) {
    lruCache.remove((K) key);
    return fallbackCache.remove(key);
  }

  /**
   * Returns the number of elements in the LRU and fallback cache.
   */
  @Override
  public int size(){
    return lruCache.size() + (fallbackCache != null ? fallbackCache.size() : 0);
  }

  /**
   * @return The LRU cache
   */
  public TLinLRUCache<K,V> getLRUCache(){
    return lruCache;
  }

  /**
   * @return The fallback cache
   */
  public Map<K,V> getFallbackCache(){
    return fallbackCache;
  }

  /**
   * Not supported: always throws an <code>UnsupportedOperationException</code>.
   */
  @Override
  public Set<Entry<K, V>> entrySet() {
    // AbstractMap methods built on entrySet, such as containsValue, equals and iteration, throw as
    // well.
    throw new UnsupportedOperationException();
  }

  public void setMaximumLRUSize(int aMaximumSize) {
    lruCache.setMaxEntries(aMaximumSize);
  }

  public int getMaximumLRUSize() {
    return lruCache.getMaximumSize();
  }

  /**
   * LRU cache that moves evicted entries into the fallback cache.
   */
  private static class LRUCacheEvictingToFallback<K, V> extends TLinLRUCache<K, V> {
    private final Map<K,V> fallbackCache;

    public LRUCacheEvictingToFallback(int aMaxEntries, Map<K, V> AFallbackCache) {
      super(aMaxEntries);
      this.fallbackCache = AFallbackCache;
    }

    /**
     * Eviction hook: entries dropped by the LRU part move into the fallback instead of being lost.
     */
    protected void onRemoveEntry(K aKey, V aValue) {
      fallbackCache.put(aKey,  aValue);
    }
  }
}
