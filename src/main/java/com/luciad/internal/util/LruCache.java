package com.luciad.internal.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A {@link Map} that evicts its least recently used entries once it holds more than a maximum number of entries.
 */
public class LruCache<K, V> implements Map<K, V> {

  /**
   * Access-ordered, so get and put move an entry to the most recently used end.
   */
  private final LinkedHashMap<K, V> map;
  private int maxEntries;
  private RemovalListener<K, V> removalListener;

  public LruCache(int aMaxEntries) {
    // Validated before the map exists, so a bad size throws before anything is allocated.
    setMaxEntries(aMaxEntries);

    // always enable access-order on the LinkedHashMap so we truly "use" the LRU principle
    // -> if it is in the cache, then using it should result in it becoming the most-recently-used
    map = new EldestEvictingMap(this, CollectionUtils.capacityFor(aMaxEntries, 0.75f), 0.75f, true);

  }

  /**
   * Sets the maximum number of entries in this cache. This can be changed at any time.
   *
   * @param someMaxEntries must be > 0.
   */
  public void setMaxEntries(int someMaxEntries) {
    if (someMaxEntries <= 0) {
      throw new IllegalArgumentException("Cannot set the maximum number of entries of this LRU cache to the given value ["+someMaxEntries+"]");
    }
    maxEntries = someMaxEntries;
  }

  public int getMaxEntries() {
    return maxEntries;
  }

  /**
   * Checked after each insertion, so the map briefly holds maxEntries + 1 before the eldest goes;
   * a smaller maxEntries takes effect one entry per later put.
   */
  protected boolean shouldEvictEldest() {
    return map.size() > maxEntries;
  }

  protected void notifyRemoval(K aKey, V aValue) {
    if (removalListener != null) {
      removalListener.onEntryRemoved(aKey, aValue);
    }
  }

  public RemovalListener<K, V> getRemovalListener() {
    return removalListener;
  }

  public void setRemovalListener(RemovalListener<K, V> aRemovalListener) {
    removalListener = aRemovalListener;
  }

  @Override
  public V get(Object aKey) {
    return map.get(aKey);
  }

  @Override
  public boolean containsKey(Object aKey) {
    return map.containsKey(aKey);
  }

  @Override
  public void clear() {
    // Every entry is reported before the map is emptied, while the listener can still see them.
    for(Map.Entry<K, V> entry : entrySet()) {
      notifyRemoval(entry.getKey(), entry.getValue());
    }
    map.clear();
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public V put(K aKey, V aValue) {
    // Eviction and its removal notice happen inside this call; a replaced value is not reported.
    return map.put(aKey, aValue);
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> aMap) {
    map.putAll(aMap);
  }

  @Override
  public V remove(Object aKey) {
    // Also marks the key as recently used; a key mapped to null is neither reported nor removed.
    V value = get(aKey);
    if (value != null) {
      // The listener is called before the entry actually leaves the map.
      notifyRemoval((K) aKey, value);
      map.remove(aKey);
    }
    return value;
  }

  @Override
  public Set<K> keySet() {
    return map.keySet();
  }

  @Override
  public Set<Map.Entry<K, V>> entrySet() {
    return map.entrySet();
  }

  @Override
  public Collection<V> values() {
    return map.values();
  }

  @Override
  public boolean isEmpty() {
    return map.isEmpty();
  }

  @Override
  public boolean containsValue(Object aValue) {
    return map.containsValue(aValue);
  }

}
