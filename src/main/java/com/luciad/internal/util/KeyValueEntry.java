/*
 * Map.Entry with a fixed key and a mutable value; setValue returns the previous value, and entries
 * compare by identity.
 */
package com.luciad.internal.util;

import java.util.Map;

class KeyValueEntry<K, V> implements Map.Entry<K, V> {

  private final K key;
  private V value;

  public KeyValueEntry(K aKey, V aValue) {
    key = aKey;
    value = aValue;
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
    V res = value;
    value = aValue;
    return res;
  }



}
