package com.luciad.util.enumeration;

import java.util.Enumeration;

/**
 * A TLcdConcatEnumeration is a composite Enumeration consisting of the concatenation of two enumerations.
 */

public class TLcdConcatEnumeration implements Enumeration {

  private Enumeration first;
  private Enumeration second;

  /**
   * Creates a new TLcdConcatEnumeration from two existing enumerations.
   *
   * @param aEnumeration1 the first enumeration.
   * @param aEnumeration2 the second enumeration.
   */
  public TLcdConcatEnumeration(Enumeration aEnumeration1, Enumeration aEnumeration2) {
    // Null or already empty inputs are stored as null, so hasMoreElements reduces to a null check.
    first = aEnumeration1 != null && aEnumeration1.hasMoreElements() ? aEnumeration1 : null;
    second = aEnumeration2 != null && aEnumeration2.hasMoreElements() ? aEnumeration2 : null;
  }

  public boolean hasMoreElements() {
    return first != null || second != null;
  }

  public Object nextElement() {
    Object object;
    if (first != null) {
      object = first.nextElement();
      // Drops the exhausted enumeration right away, keeping hasMoreElements accurate after each
      // call.
      if (!first.hasMoreElements()) {
        first = null;
      }
    } else if (second != null) {
      object = second.nextElement();
      if (!second.hasMoreElements()) {
        second = null;
      }
    } else {
      // Past the end this returns null instead of throwing NoSuchElementException.
      object = null;
    }
    return object;
  }
}
