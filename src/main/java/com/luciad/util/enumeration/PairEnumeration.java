package com.luciad.util.enumeration;

import java.util.Enumeration;

/**
 * This class enumerates two other enumerations. At each call to nextElement it first
 * tries to take an element from the first enumeration. If the first enumeration is
 * empty, it enumerates elements from the second enumeration. If both enumerations are
 * empty, the PairEnumeration is empty as well.
 */
public class PairEnumeration implements CloseableEnumeration {

  private Enumeration first;
  private Enumeration second;

  /**
   * Constructs a PairEnumeration that can return elements from the two specified
   * enumerations.
   * @param e1 the first enumeration
   * @param e2 the second enumeration
   */
  public PairEnumeration(Enumeration e1, Enumeration e2) {
    // Null or already-empty inputs are stored as null, so a non-null field always means at least
    // one element remains.
    this.first = (e1 != null && e1.hasMoreElements() ? e1 : null);
    this.second = (e2 != null && e2.hasMoreElements() ? e2 : null);
  }

  /**
   * Indicates if there are more elements to take in either of the enumerations.
   * @return true if there are more elements to iterate over; false otherwise
   */
  public boolean hasMoreElements() {
    // Relies on that invariant: a non-null field always has another element.
    return first != null || second != null;
  }

  /**
   * Returns the next element from the first enumeration that has elements to iterate over.
   * @return the next object in the sequence, or null if both enumerations have no more elements
   */
  public Object nextElement() {
    Object result;
    if (first != null) {
      result = first.nextElement();
      if (!first.hasMoreElements()) {
        // Exhausted sources are closed as soon as their last element is taken, not only on
        // close().
        closeIfCloseable(first);
        first = null;
      }
    } else if (second != null) {
      result = second.nextElement();
      if (!second.hasMoreElements()) {
        closeIfCloseable(second);
        second = null;
      }
    } else {
      // Unlike most enumerations, reading past the end returns null instead of throwing
      // NoSuchElementException.
      result = null;
    }
    return result;
  }

  /**
   * Closes any open enumerations, and "disconnects" the exhausted ones from the pair.
   */
  public void close() {
    closeIfCloseable(first);
    // Closes both sources even when they still have elements; only the exhausted ones are dropped,
    // so a closed but non-empty source stays referenced.
    if (first != null && !first.hasMoreElements()) {
      first = null;
    }
    closeIfCloseable(second);
    if (second != null && !second.hasMoreElements()) {
      second = null;
    }
  }

  private void closeIfCloseable(Enumeration e) {
    if (e instanceof CloseableEnumeration) {
      ((CloseableEnumeration) e).close();
    }
  }
}
