/*
 * Holds a fixed key and value, either of which may be null, and compares pairs on both parts so
 * they can serve as keys in hashed collections.
 */
package com.luciad.util;

/**
 * Represents a key-value pair.
 */
public class TLcdPair<K, V> {

  private final K key;
  private final V value;

  /**
   * Creates a pair of the given objects.
   *
   * @param aKey   an object
   * @param aValue an object
   */
  public TLcdPair(K aKey, V aValue) {
    key = aKey;
    value = aValue;
  }

  /**
   * Returns the key.
   */
  public K getKey() {
    return key;
  }

  /**
   * Returns the value.
   */
  public V getValue() {
    return value;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Combines both hashes with the usual 31 multiplier, and a null part counts as 0. With both
    // parts null the result is 31 * (31 * 1 + 0) + 0 = 961.
    result = prime * result + (key == null ? 0 : key.hashCode());
    result = prime * result + (value == null ? 0 : value.hashCode());
    return result;
  }

  @SuppressWarnings("NullableProblems")
  @Override
  public boolean equals(Object aObj) {
    if (this == aObj) {
      return true;
    }

    if (aObj == null) {
      return false;
    }

    // Requires the exact same runtime class, so a subclass instance never equals a plain pair,
    // even when both parts are equal.
    if (getClass() != aObj.getClass()) {
      return false;
    }

    @SuppressWarnings("unchecked")
    TLcdPair<Object, Object> other = (TLcdPair<Object, Object>) aObj;
    if (key == null) {
      if (other.key != null) {
        return false;
      }
    } else if (!key.equals(other.key)) {
      return false;
    }
    if (value == null) {
      if (other.value != null) {
        return false;
      }
    } else if (!value.equals(other.value)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return key + "=" + value;
  }
}
