package com.luciad.util.collection;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Weak reference whose equality is based on the identity of the referent, not on equals.
 */
class WeakKey<T> extends WeakReference<T> {

  /**
   * Identity hash code of the key, computed once at construction.
   */
  private int identityHash;

  /**
   * Create a new weak key
   *
   * @param aKey The key
   */
  public WeakKey(T aKey) {
    this(aKey, null);
  }

  /**
   * Create a new weak key
   *
   * @param aKey The key
   * @param aQueue The queue that will be used to enqueue this weak key
   */
  public WeakKey(T aKey, ReferenceQueue<T> aQueue) {
    super(aKey, aQueue);
    // The hash is computed while the referent is still reachable. The hash code then stays stable
    // after the referent is cleared, so the key can still be located for removal.
    identityHash = System.identityHashCode(aKey);
  }

  @Override
  public boolean equals(Object aObj) {
    if (aObj instanceof WeakKey) {
      WeakKey other = (WeakKey)aObj;
      // Uses reference comparison, matching the identity hash.
      return other.get() == get();
    }
    return false;
  }

  @Override
  public int hashCode() {
    return identityHash;
  }

  @Override
  public String toString() {
    return String.valueOf(get());
  }
  
}
