package com.luciad.internal.lightspeed.util;

/**
 * A reference without 'weak' semantics.<br/>
 * It wraps any object, possibly null, and can be changed with {@link #set}.
 * <b>Note: </b> should *not* be used as a map-key, as its hash code changes with the referenced object.
 * @param <V> the type of the object to reference.
 */
public class MutableReference<V> implements Reference2<V> {

  private V referent;

  public MutableReference() {
  }

  public MutableReference(V referent) {
    this.referent = referent;
  }

  /**
   * The same equality rules as the weak reference apply, except that two null referents can match.
   */
  @Override
  public boolean equals(Object obj) {
    if(obj == this) {
      return true;
    }
    V value = get();
    if(obj instanceof Reference2) {
      Object otherValue = ((Reference2<?>) obj).get();
      return value != null && (value == otherValue || value.equals(otherValue));
    } else {
      // Only a non-Reference2 argument can match a null referent, and then only when that argument
      // is null.
      return value == obj || (value != null && value.equals(obj));
    }
  }

  public void set(V aValue) {
    referent = aValue;
  }

  @Override
  public V get() {
    return referent;
  }

  @Override
  public int hashCode() {
    // The hash follows the referent and changes after set, which would break a hash-based
    // collection holding this reference.
    return referent == null ? 0 : referent.hashCode();
  }

  @Override
  public String toString() {
    return "Reference: " + get();
  }
}
