/*
 * Weak reference whose hash code is taken from the referent once, so it stays the same after the
 * referent is cleared. Equality compares referents, and a cleared reference equals only itself.
 */
package com.luciad.internal.lightspeed.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Provide Reference functionality with hashcode, hashcode is based on the wrapped object.
 */
public class TLinHashableWeakReference<V> extends WeakReference<V> implements Reference2<V> {

  private final int hash;

  public TLinHashableWeakReference(V referent) {
    super(referent);
    // The referent must not be null, because calling hashCode on null throws a
    // NullPointerException.
    hash = referent.hashCode();
  }

  public TLinHashableWeakReference(V referent, ReferenceQueue<? super V> q) {
    super(referent, q);
    hash = referent.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    V value = get();
    if (obj instanceof Reference2) {
      Object otherValue = ((Reference2<?>) obj).get();
      // A cleared reference never equals another reference, even one that is also cleared.
      return value != null && (value == otherValue || value.equals(otherValue));
    } else {
      return value != null && (value == obj || value.equals(obj));
    }
  }

  @Override
  public int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    return "WeakReference: " + get();
  }
}
