package com.luciad.internal.util;

/**
 * String wrapper object, which only compares equal to an instance of itself. Useful for string
 * constants, which should be checked using reference equality to distinguish them from a user
 * specified value, which may be an equal string.
 */
public class TLinIdentityString {
  /**
   * equals is not overridden, so two instances with equal text never compare equal; only the same
   * reference does.
   */
  private final String fName;

  public TLinIdentityString(String aName) {
    fName = aName;
  }

  public String toString() {
    return fName;
  }
}
