/*
 * Holds one entry of a chained hash table: a hash, a byte-array key, a string value and a link to
 * the next entry in its bucket.
 */
package com.luciad.internal.util;

import java.util.Map;

class HashEntry {

  int hash;
  byte[] keyBytes;
  String value;
  HashEntry next;

  protected HashEntry(int hash, byte[] keyBytes, String value, HashEntry next) {
    this.hash = hash;
    this.keyBytes = keyBytes;
    this.value = value;
    this.next = next;
  }

  protected Object clone() {
    // Copies the whole chain recursively, but every copy shares the same keyBytes array.
    return new HashEntry(hash, keyBytes, value, next == null ? null : (HashEntry) next.clone());
  }

  // Map.Entry-style accessors
  public Object getKey() {
    return keyBytes;
  }

  public Object getValue() {
    return value;
  }

  public Object setValue(String value) {
    // Null values are refused, so the previous value is never lost to null.
    if (value == null) {
      throw new NullPointerException();
    }

    String oldValue = this.value;
    this.value = value;
    return oldValue;
  }

  public boolean equals(Object o) {
    if (!(o instanceof Map.Entry)) {
      return false;
    }
    Map.Entry e = (Map.Entry) o;

    // Array equals compares identity, so only the same key array counts as equal, not equal
    // contents.
    return (keyBytes == null ? e.getKey() == null : keyBytes.equals(e.getKey())) &&
           (value == null ? e.getValue() == null : value.equals(e.getValue()));
  }

  public int hashCode() {
    // Mixes the stored hash with the value's hash.
    return hash ^ (value == null ? 0 : value.hashCode());
  }

}
