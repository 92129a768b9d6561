/*
 * A node in ByteKeyMap's chained buckets. It holds the byte key's precomputed hash, the key, its
 * string value and the next node in the same bucket.
 */
package com.luciad.internal.format.vpf;

import java.util.Map;

class MapNode {
  int hash;
  byte[] key;
  String value;
  MapNode next;

  protected MapNode(int aHash, byte[] aKey, String aValue, MapNode aNext) {
    this.hash = aHash;
    this.key = aKey;
    this.value = aValue;
    this.next = aNext;
  }

  protected Object clone() {
    // Recursively clones the rest of the chain, but the key array and value are shared, not
    // copied.
    return new MapNode(hash, key, value,
                       (next == null ? null : (MapNode) next.clone()));
  }

  /**
   * Returns the key corresponding to this entry.
   */
  public Object getKey() {
    return key;
  }

  /**
   * Returns the value corresponding to this entry.
   */
  public Object getValue() {
    return value;
  }

  /**
   * Replaces the value currently stored in this entry.
   */
  public Object setValue(String aValue) {
    if (aValue == null) {
      throw new NullPointerException();
    }

    Object lOldValue = value;
    value = aValue;
    return lOldValue;
  }

  public boolean equals(Object o) {
    if (!(o instanceof Map.Entry)) {
      return false;
    }
    Map.Entry lEntry = (Map.Entry) o;

    // Because byte[] equals compares identity, this holds only when the entry returns this same
    // key array instance.
    return (key == null ? lEntry.getKey() == null : key.equals(lEntry.getKey())) &&
        (value == null ? lEntry.getValue() == null : value.equals(lEntry.getValue()));
  }

  public int hashCode() {
    // Combines the stored key hash with the value's hash.
    return hash ^ (value == null ? 0 : value.hashCode());
  }
}
