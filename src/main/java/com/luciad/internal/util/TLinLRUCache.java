package com.luciad.internal.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>A generic LRU (Least Recently Used) map cache, holding at most <code>maxEntries</code>
 * key-value pairs. When the cache is full and a new entry is placed in the cache, the entry
 * with the oldest <em>access time</em> is removed. The backing LinkedHashMap uses access order,
 * so the oldest entries are the first in its iteration order. A hook to listen to entry removals
 * is provided by the {@link #onRemoveEntry(Object, Object)} method, which subclasses may override.</p>
 *
 * @param <K> the type of keys maintained by this map.
 * @param <V> the type of mapped values.
 */
public class TLinLRUCache<K, V> implements Map<K, V> {

  private LinkedHashMap<K, V> entries;
  private int maxEntries;

  /**
   * Constructs a new least-recently used cache.
   *
   * @param aMaxEntries the maximum number of entries in the cache.
   */
  public TLinLRUCache(int aMaxEntries) {
    // Backing LinkedHashMap with access order
    maxEntries = aMaxEntries;
    // The third argument, true, selects access order: get and put move an entry to the end, so the
    // eldest entry is the least recently used.
    entries = new LinkedHashMap<K, V>(TLinCollections.getOptimalInitialCapacity(aMaxEntries, 0.75f), 0.75f, true) {
      @Override
      protected boolean removeEldestEntry(Map.Entry<K, V> aEldest) {
        // LinkedHashMap calls this after each insertion and removes at most one entry, so after
        // lowering the maximum the size shrinks only gradually. The hook runs while the entry is
        // still in the map.
        boolean remove = size() > maxEntries;
        if (remove) {
          onRemoveEntry(aEldest.getKey(), aEldest.getValue());
        }
        return remove;
      }
    };
  }

  /**
   * Sets the maximum number of entries in the cache. A lower maximum evicts the surplus entries
   * one at a time, as new entries are put.
   *
   * @param aMaxEntries the maximum number of entries in the cache.
   */
  public void setMaxEntries(int aMaxEntries) {
    maxEntries = aMaxEntries;
  }

  /**
   * A hook for subclasses to observe entries that are removed from this cache.
   *
   * @param aKey key of the to-be-removed entry.
   * @param aValue value of the to-be-removed entry.
   */
  protected void onRemoveEntry(K aKey, V aValue) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public V get(Object obj) {
    // In access-order mode this counts as a use and moves the entry to the end. containsKey does
    // not.
    return entries.get(obj);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean containsKey(Object obj) {
    return entries.containsKey(obj);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clear() {
    // The hook must not read or change this cache here. In access-order mode even get modifies the
    // map and breaks this iteration.
    for (Entry<K, V> entry : entrySet()) {
      onRemoveEntry(entry.getKey(), entry.getValue());
    }
    entries.clear();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int size() {
    return entries.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public V put(K key, V value) {
    // Backing LinkedHashMap is created in access-order mode.
    return entries.put(key, value);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void putAll(Map<? extends K, ? extends V> m) {
    entries.putAll(m);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public V remove(Object key) {
    // A key mapped to null is treated as absent: it stays in the cache and no hook fires. This get
    // also counts as a use.
    V value = get(key);
    if (value != null) {
      onRemoveEntry((K) key, value);
      entries.remove(key);
    }
    return value;
  }

  /**
   * Returns the maximum number of entries that this cache can hold.
   *
   * @return the maximum number of entries that this cache can hold.
   */
  public int getMaximumSize() {
    return maxEntries;
  }

  /**
   * Sets the maximum number of entries that this cache is able to hold. Excess entries are only
   * evicted when new entries are added.
   *
   * @param aMaximumSize the new maximum capacity of this cache.
   */
  public void setMaximumSize(int aMaximumSize) {
    maxEntries = aMaximumSize;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<K> keySet() {
    // These views are backed by the map. Removing through them bypasses onRemoveEntry.
    return entries.keySet();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<Entry<K, V>> entrySet() {
    return entries.entrySet();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<V> values() {
    return entries.values();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEmpty() {
    return entries.isEmpty();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean containsValue(Object aValue) {
    return entries.containsValue(aValue);
  }
}
