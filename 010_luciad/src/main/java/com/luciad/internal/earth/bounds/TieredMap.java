package com.luciad.internal.earth.bounds;

import com.luciad.internal.util.LruCache;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * A two-level map. For performance reason, the outer level is based on the {@link LruCache} class. This implies that all used keys should
 * have a reasonable implementation of the {@link Object#equals} and {@link Object#hashCode} methods.
 *
 */
public class TieredMap<K, V>
    extends AbstractMap<K, V> {

  private final LruCache<K, V> cache;
  private final Map<K, V> backing;

  /**
   * The implementation used for the backing map is up to the caller.
   *
   * @param aCapacity the capacity of the cache
   * @param aCacheMap the backing map
   */
  public TieredMap(int aCapacity, Map<K, V> aCacheMap) {
    backing = aCacheMap;
    // Entries the cache evicts move into the backing map, and reads from the backing map move them
    // back. So each key normally lives in only one of the two levels.
    cache = new WriteThroughCache<K, V>(aCapacity, backing);
  }

  @Override
  public V get(Object aKey) {
    V mapKey = cache.get(aKey);

    if (mapKey != null) {
      // result in cache
      return mapKey;
    } else {
      // A hit in the backing map is removed there and promoted to the cache. That put may in turn
      // evict the least recently used cache entry into the backing map.
      mapKey = backing.remove(aKey);
      if (mapKey != null) {
        // result in backing, will be removed from it and put in cache instead
        cache.put((K) aKey, mapKey);
      }
      return mapKey;
    }
  }

  @Override
  public boolean containsKey(Object aKey) {
    return cache.containsKey(aKey) || backing.containsKey(aKey);
  }

  @Override
  public void clear() {
    cache.clear();
    if (backing != null) {
      backing.clear();
    }
  }

  @Override
  public V put(K mapKey, V value) {
    // When the key was not cached, an older value may still sit in the backing map. Removing it
    // keeps the key in one level and returns that value as the previous one.
    V previous = cache.put(mapKey, value);
    if (previous == null) {
      previous = backing.remove(mapKey);
    }
    return previous;
  }

  public V putIntoBacking(K aKey, V aValue) {
    V previous = backing.put(aKey, aValue);
    if (previous == null) {
      // This is the reverse of put: the cached copy is dropped so the key lives only in the
      // backing map.
      previous = cache.remove(aKey);
    }
    return previous;
  }

  public void absorb(TieredMap<K, V> aTMap) {
    cache.putAll(aTMap.cache);
    backing.putAll(aTMap.backing);
  }

  @Override
  public V remove(Object aKey) {
    cache.remove(aKey);
    return backing.remove(aKey);
  }

  @Override
  public int size() {
    // Summing both levels counts each key once only while no key is present in both.
    return cache.size() + (backing == null ? 0 : backing.size());
  }

  /**
   * The cache is the most efficient way of retrieving items. Use this method if you're sure that the object is in there...
   *
   * @return the cache level of this map.
   */
  public LruCache<K, V> getCache() {
    return cache;
  }

  public Map<K, V> getBacking() {
    return backing;
  }

  @Override
  public Set<Entry<K, V>> entrySet() {
    // Without an entry set, inherited AbstractMap operations such as iteration, keySet, values and
    // containsValue throw.
    throw new UnsupportedOperationException();
  }

  public void setCapacity(int aEntries) {
    cache.setCapacity(aEntries);
  }

  public int getCacheSize() {
    // Returns the configured capacity, not the number of entries now cached.
    return cache.getCapacity();
  }
}
