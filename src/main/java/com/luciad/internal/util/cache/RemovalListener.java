package com.luciad.internal.util.cache;

/**
 * Listener interface to be notified when an entry is removed from the ReferenceCache.
 */
public interface RemovalListener<K, V> {

  /**
   * This method is called when one of the values managed by the ReferenceCache has been garbage
   * collected.
   *
   * @param key   the key associated with the garbage collected value, or null if it was collected
   *              as well.
   * @param value the value that was removed.
   */
  public void onRemove(K key, V value);
}
