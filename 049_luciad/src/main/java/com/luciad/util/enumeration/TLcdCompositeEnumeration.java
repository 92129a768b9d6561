package com.luciad.util.enumeration;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A TLcdCompositeEnumeration is a composite Enumeration consisting of a Enumeration of Enumerations. The nextElement method
 * returns the enumeration elements iteratively, starting with the enumeration elements in the enumeration
 * with index 0.
 */
public class TLcdCompositeEnumeration implements Enumeration {

  /**
   * Elements must themselves be Enumerations; anything else fails with ClassCastException when
   * reached.
   */
  Enumeration enumerations;
  Enumeration current;

  /**
   * Creates a new TLcdCompositeEnumeration from an Enumeration of Enumerations.
   *
   * @param aEnumerations an Enumeration of Enumerations which are the source of elements
   * that could be traversed by calling this composite Enumeration.
   */
  public TLcdCompositeEnumeration(Enumeration aEnumerations) {
    enumerations = aEnumerations;

    // Takes the first inner enumeration eagerly, so current is never null afterwards.
    if (aEnumerations.hasMoreElements()) {
      current = (Enumeration) aEnumerations.nextElement();
    } else { // If the input has no enumerations, then the output has no elements either:
      current = new Enumeration() {
        public boolean hasMoreElements() {
          return false;
        }

        public Object nextElement() {
          throw new NoSuchElementException("No more elements available");
        }
      };

    }
  }

  public boolean hasMoreElements() {
    if (current.hasMoreElements()) {
      return true;
    }
    // Skips over empty inner enumerations; this advances state, so hasMoreElements is not free of
    // side effects.
    while (enumerations.hasMoreElements()) {
      current = (Enumeration) enumerations.nextElement();
      if (current.hasMoreElements()) {
        return true;
      }
    }
    return false;
  }

  public Object nextElement() {

    if (current.hasMoreElements()) {
      return current.nextElement();
    }

    // Repeats the skipping of hasMoreElements so nextElement also works when called without a
    // preceding check.
    while (enumerations.hasMoreElements()) {
      current = (Enumeration) enumerations.nextElement();
      if (current.hasMoreElements()) {
        return current.nextElement();
      }
    }
    throw new NoSuchElementException("No more elements available");
  }

}
