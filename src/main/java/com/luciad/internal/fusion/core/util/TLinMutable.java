/*
 * Holds one value of type T that can be read and replaced, with null counting as unset.
 */
package com.luciad.internal.fusion.core.util;

/**
 * Holder object for mutable values. It can be used to share mutable state, for example with
 * observers/listeners.
 */
public class TLinMutable<T> {

  private T value;

  public TLinMutable(T aInitialValue) {
    value = aInitialValue;
  }

  public TLinMutable() {
    this(null);
  }

  public void set(T aValue) {
    value = aValue;
  }

  public T get() {
    return value;
  }

  public boolean isSet() {
    return value != null;
  }

  /**
   * Hash and equality follow the current value, so the hash code changes whenever set replaces the
   * value.
   */
  @Override
  public int hashCode() {
    return value != null ? value.hashCode() : 0;
  }

  @Override
  public boolean equals(Object aObject) {
    // Two holders are equal when both hold null or their values are equal.
    if (this == aObject) {
      return true;
    }
    if (!(aObject instanceof TLinMutable)) {
      return false;
    }
    TLinMutable mutable = (TLinMutable) aObject;
    if (value == null) {
      return mutable.value == null;
    }
    return value.equals(mutable.value);
  }

  @Override
  public String toString() {
    return "->" + String.valueOf(value);
  }
}
