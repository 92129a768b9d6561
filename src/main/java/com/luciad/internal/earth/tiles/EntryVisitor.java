package com.luciad.internal.earth.tiles;

/**
 * Interface to visit all entries of a {@link KeyValueStore}.
 * @param <K> The type of key.
 * @param <V> The type of value.
 */
public interface EntryVisitor<K, V> {

  /**
   * Visits this entry.
   * @param key The key.
   * @param value The value.
   */
  void visit(K key, V value);
}
