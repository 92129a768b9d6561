/*
 * Inner-key/value pair kept in MultiValueMap queues. Equality and hash code use only the key, so a
 * null-valued probe matches a stored pair; the key must be non-null because both methods
 * dereference it.
 */
package com.luciad.internal.util;

import java.util.Map;

class MultiValueEntry<X,Y> implements Map.Entry<X,Y> {

  X key;
  Y value;

  public MultiValueEntry(X key, Y value) {
    this.key = key;
    this.value = value;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    MultiValueEntry other = (MultiValueEntry) obj;
    return key.equals(other.key);
  }

  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public X getKey() {
    return key;
  }

  @Override
  public Y getValue() {
    return value;
  }

  @Override
  public Y setValue(Y aValue) {
    Y res = value;
    value = aValue;
    return res;
  }

  @Override
  public String toString() {
    return key + "," + value;
  }
}
