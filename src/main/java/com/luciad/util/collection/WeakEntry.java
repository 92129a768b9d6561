/*
 * Map entry that pairs a plain key with a backing entry keyed by WeakKey, so callers see the
 * unwrapped key while value writes reach the backing entry.
 */
package com.luciad.util.collection;

import java.util.Map;

class WeakEntry<K, V> implements Map.Entry<K, V> {

  private final K key;
  private V value;
  private final Map.Entry<WeakKey<K>, V> entry;

  WeakEntry(K aKey, V aValue, Map.Entry<WeakKey<K>, V> aEntry) {
    key = aKey;
    value = aValue;
    entry = aEntry;
  }

  @Override
  public K getKey() {
    return key;
  }

  @Override
  public V getValue() {
    return value;
  }

  @Override
  public V setValue(V aValue) {
    this.value = aValue;
    // The previous value returned comes from the backing entry, since the local field was already
    // overwritten.
    return entry.setValue(aValue);
  }
}
