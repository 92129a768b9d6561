package com.luciad.internal.earth.tiles;

import java.util.Collection;

/**
 * Defines the functionality of a bare-bones key-value store.
 * @param <K> The type of keys maintained by this store.
 * @param <V> The type of mapped values.
 */
public interface KeyValueStore<K, V> {

  /**
   * Calls the given visitor's {@link EntryVisitor#visit(Object, Object)} method
   * for every entry in the store.
   * @param visitor The visitor to invoke.
   */
  void forEachEntry(EntryVisitor<K, V> visitor);

  /**
   * Removes the mappings for the given keys from this store if present.
   * @param keys The keys whose mappings are to be removed from the map.
   */
  void removeAll(Collection<K> keys);

  /**
   * Associates the specified value with the specified key in this store.
   *
   * If the store previously contained a mapping for the key, the old value is
   * replaced by the specified value.
   *
   * @param key The key for which a mapping should be placed.
   * @param object The value to associate with the key.
   * @return The previous value (if any) associated with the key, or
   *         <code>null</code> if there was no mapping for the key.
   */
  V put(K key, V object);

  /**
   * Returns the value to which the given key is mapped,
   * or <code>null</code> if this store contains no mapping for the key.
   * @param key The key whose associated value is to be returned.
   * @return The corresponding value or <code>null</code>.
   */
  V get(K key);

  /**
   * Remove the map entry associated with the given key from this store.
   * @param key The key to remove from this store.
   * @return The value (if any) associated with the key, or <code>null</code>.
   * @see #put(Object, Object)
   */
  V remove(K key);

  /**
   * Removes all of the mappings from the store,
   * so that this store will be empty after that point.
   */
  void clear();
}
