package com.luciad.util.enumeration;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumeration that goes through a set of enumerations, one after another.
 */
public class TLcdCompositeEnumeration implements Enumeration {

  Enumeration enumerations;  // the "super" enumeration
  Enumeration current;       // the current enumeration to use

  /**
   * Create a new composite enumeration that will go through all the     enumeration elements.
   *
   * @param aEnumerations An enumeration of enumerations.
   */
  public TLcdCompositeEnumeration(Enumeration aEnumerations) {
    enumerations = aEnumerations;
    // The first inner enumeration is taken eagerly; an empty outer enumeration gets an
    // always-empty placeholder so current is never null.
    if (aEnumerations.hasMoreElements()) {
      current = (Enumeration) aEnumerations.nextElement();
    } else {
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

  /**
   *  Implementation of the<code>Enumeration</code> interface:
   *  tests if there are more elements available.
   */
  public boolean hasMoreElements() {
    if (current.hasMoreElements()) {
      return true;
    }
    // Skips over empty inner enumerations, so an outer enumeration of several empty ones reports
    // no elements instead of stopping early.
    while (enumerations.hasMoreElements()) {
      current = (Enumeration) enumerations.nextElement();
      if (current.hasMoreElements()) {
        return true;
      }
    }
    return false;
  }

  /**
   *  Implementation of the<code>Enumeration</code> interface:
   *  returns the next element.
   */
  public Object nextElement() {
    if (current.hasMoreElements()) {
      return current.nextElement();
    }
    // Mirrors hasMoreElements so nextElement works without a preceding hasMoreElements call; empty
    // inner enumerations are skipped here too.
    while (enumerations.hasMoreElements()) {
      current = (Enumeration) enumerations.nextElement();
      if (current.hasMoreElements()) {
        return current.nextElement();
      }
    }
    // Unlike TLcdConcatEnumeration, exhaustion throws instead of returning null, as the
    // Enumeration contract expects.
    throw new NoSuchElementException("No more elements available");
  }

}
