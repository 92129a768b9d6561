package com.luciad.internal.earth.tileset.util;

import java.util.Collection;

/**
 *  Map-like cache of assets, with a callback that is notified of removed entries.
 */
public interface ILinEarthAssetCache<K, V> {

  /**
   * Receives each entry that the cache removes, with its key and value.
   */
  public interface EntryFunction<K, V> {

    void apply(K aKey, V aValue);
  }

  void setOnRemoveEntry(EntryFunction<K, V> aOnRemoveEntry);

  /**
   * Keeps only the entries whose key is in the given collection; the names alone leave open
   * whether the others go through the remove callback.
   */
  void retainAll(Collection<K> aKeys);

  /**
   * Associates the specified value with the specified key in this cache. If the cache previously contained a mapping for the key, the old value is
   * replaced by the specified value.
   *
   * @return the previous value associated with the key, or null if there was no mapping for the key. (A null return can also indicate that the map
   * previously associated null with the key.)
   */
  V put(K aKey, V aValue);

  /**
   * Returns the value to which the specified key is mapped, or null if this cache contains no mapping for the key.
   */
  V get(K aKey);

  /**
   * Removes the mapping for the specified key from this cache if present.
   *
   * @return the cached value associated with the specified key, or null if no mapping for the specified key was found
   */
  V remove(K aKey);

  /**
   * Removes all the mappings from this cache. The cache will be empty after this call returns.
   */
  void clear();
}
