package com.luciad.util.enumeration;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 *
 * Utility class to help creating Concat enumerations.
 *
 * This enumeration is used if there is no inner enumeration to find a sequence.
 */
 class EmptyEnumeration implements Enumeration {

  /**
   * Held but never read within this class.
   */
  final ConcatEnumeration owner;

  EmptyEnumeration(ConcatEnumeration owner) {
    this.owner = owner;
  }

  public boolean hasMoreElements() {
    // Always empty, so ConcatEnumeration falls through to the outer enumeration on first use.
    return false;
  }

  public Object nextElement() {
    throw new NoSuchElementException("No more elements available");
  }
}
