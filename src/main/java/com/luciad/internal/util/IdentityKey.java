package com.luciad.internal.util;

/**
 * Wraps an object, and uses the object's identity for {@linkplain #hashCode()} and {@linkplain #equals(Object)}.
 *
 */
class IdentityKey {

  private Object object;
  /**
   * The hash is computed once. A null object hashes to 0, and all null keys are equal to each
   * other.
   */
  private int identityHash;

  public IdentityKey(Object aObject) {
    object = aObject;
    identityHash = System.identityHashCode(object);
  }

  public Object getObject() {
    return object;
  }

  @Override
  public boolean equals(Object aOther) {
    if (aOther instanceof IdentityKey) {
      IdentityKey that = (IdentityKey) aOther;
      return that.object == object;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return identityHash;
  }
}
