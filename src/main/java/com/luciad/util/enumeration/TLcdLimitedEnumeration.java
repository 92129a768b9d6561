package com.luciad.util.enumeration;

import java.util.Enumeration;

/**
 * A TLcdLimitedEnumeration represents an enumeration based on an
 * existing enumeration where the resulting enumeration will return only
 * a part of the elements.
 */

public class TLcdLimitedEnumeration implements Enumeration {

  private Enumeration source;
  private int fCount;

  /**
   * Creates a new enumeration from an existing
   * enumeration.
   *
   * @param aEnumeration the original enumeration.
   * @param aCount       the number of elements to return by this enumeration.
   */
  public TLcdLimitedEnumeration(Enumeration aEnumeration, int aCount) {
    source = aEnumeration;
    fCount = aCount;
  }

  public boolean hasMoreElements() {
    // Checks the source first, so a zero or negative count still queries the source.
    return source.hasMoreElements() && fCount > 0;
  }

  public Object nextElement() {
    // Does not check the limit; callers must consult hasMoreElements first or the count goes
    // negative.
    fCount--;
    return source.nextElement();
  }
}
