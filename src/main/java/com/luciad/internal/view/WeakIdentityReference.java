package com.luciad.internal.view;

import java.lang.ref.WeakReference;

/**
 * <p>Internal helper.</p>
 * <p>
 * Weak reference with identity-based equality. So two weak references are equal if their target is the same (==)
 * </p>
 */
class WeakIdentityReference extends WeakReference<Object> {

  public WeakIdentityReference(Object aPathElement) {
    super(aPathElement);
  }

  /**
   * When both targets are cleared, references are treated as equal, so cleared entries all match
   * each other.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof WeakIdentityReference) {
      Object target = ((WeakIdentityReference) obj).get();
      if (target == null) {
        return get() == null;
      }
      return target == get();
    }
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    Object target = get();
    if (target == null) {
      return super.hashCode();
    }
    // Uses the target's own hashCode, while equality uses ==. This is consistent, since identical
    // objects have equal hashes.
    return target.hashCode() + 33;
  }

}
