package com.luciad.internal.format.s101.nativelib;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A native vector (std::vector) of the S-100 library stand-in: an array list that is one native
 * object, so two vectors with equal elements are still two objects.
 */
public class NVector<E> extends ArrayList<E> {

  public NVector() {
  }

  public NVector(Collection<? extends E> aElements) {
    super(aElements);
  }

  @SuppressWarnings("unchecked")
  Object call(String aMember, Object[] aArgs) {
    switch (aMember) {
      case "doSize":
      case "doCapacity":
        // Capacity here always equals the size, even after doReserve, whereas
        // std::vector::capacity() can be larger than size(), as it usually is after reserve().
        return size();
      case "doReserve":
        ensureCapacity(((Number) aArgs[0]).intValue());
        return null;
      case "isEmpty":
        return isEmpty();
      case "clear":
        clear();
        return null;
      case "doGet":
        return get(index(aArgs[0]));
      case "doSet":
        return set(index(aArgs[0]), (E) aArgs[1]);
      case "doAdd__SWIG_0":
        add((E) aArgs[0]);
        return null;
      case "doAdd__SWIG_1":
        add(index(aArgs[0]), (E) aArgs[1]);
        return null;
      case "doRemove":
        return remove(index(aArgs[0]));
      case "doRemoveRange":
        removeRange(index(aArgs[0]), index(aArgs[1]));
        return null;
      default:
        throw new IllegalArgumentException("No vector function " + aMember);
    }
  }

  private static int index(Object aIndex) {
    return ((Number) aIndex).intValue();
  }

  @Override
  public boolean equals(Object aOther) {
    return this == aOther;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }
}
