package com.luciad.util.enumeration;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 *
 * This enumeration concatenates the inner enumerations returned by an outer enumeration.
 * This implementation is done lazily.
 */
public class ConcatEnumeration implements Enumeration {
  Enumeration outer;
  Enumeration current;

  /**
   * Construct a new enumeration that will enumerate over the outer enumeration which will enumerate over other enumerations.
   *
   * @param enumeration The outer enumeration used.
   */
  public ConcatEnumeration(Enumeration enumeration) {
    //Check the topEnumeration
    outer = enumeration;
    // The first inner enumeration is pulled eagerly here, so the outer enumeration is touched once
    // at construction even if nothing is ever read.
    if (enumeration.hasMoreElements()) {
      current = (Enumeration) enumeration.nextElement();
    } else {
      // Placeholder so current is never null and hasMoreElements needs no null check.
      current = new EmptyEnumeration(this);
    }
  }

  /**
   * Tests if an element is available in the composite enumeration.
   */
  public boolean hasMoreElements() {

    //Check if we have more element in the current enumeration
    if (current.hasMoreElements())
      return true;

    //check the outer enumeration
    while (outer.hasMoreElements()) {
      // Empty inner enumerations are skipped in this loop; e.g. inners [], [a], [] yield only a.
      current = (Enumeration) outer.nextElement();
      if (current.hasMoreElements())
        return true;
    }
    //no more element to enumerate...
    return false;
  }

  /**
   * Returns the next element in the composite enumeration.
   */
  public Object nextElement() {

    //Check if we have more element in the current enumeration
    if (current.hasMoreElements())
      return current.nextElement();

    //check the outer enumeration for more enumerations
    while (outer.hasMoreElements()) {
      // Same skipping rule as hasMoreElements, so both methods agree on which inner is current.
      current = (Enumeration) outer.nextElement();
      if (current.hasMoreElements())
        return current.nextElement();
    }
    //no more element to enumerate
    throw new NoSuchElementException("No more elements available");
  }
}
