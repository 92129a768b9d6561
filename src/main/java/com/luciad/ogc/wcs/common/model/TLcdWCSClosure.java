package com.luciad.ogc.wcs.common.model;

import java.util.Hashtable;

/**
 * Enumeration of interval closure types.
 */
public final class TLcdWCSClosure {

  private final String fName;

  // Enumeration instances

  /**
   * Closed interval.
   */
  public static final TLcdWCSClosure CLOSED = new TLcdWCSClosure("closed");
  /**
   * Open interval.
   */
  public static final TLcdWCSClosure OPEN = new TLcdWCSClosure("open");
  /**
   * Open-Closed interval.
   */
  public static final TLcdWCSClosure OPEN_CLOSED = new TLcdWCSClosure("open-closed");
  /**
   * Closed-Open interval.
   */
  public static final TLcdWCSClosure CLOSED_OPEN = new TLcdWCSClosure("closed-open");

  // Implementation

  private static final Hashtable byName = new Hashtable();

  static {
    byName.put(CLOSED.fName, CLOSED);
    byName.put(OPEN.fName, OPEN);
    byName.put(OPEN_CLOSED.fName, OPEN_CLOSED);
    byName.put(CLOSED_OPEN.fName, CLOSED_OPEN);
  }

  /**
   * With a private constructor the four constants are the only instances, so they can be compared
   * with ==.
   */
  private TLcdWCSClosure(String name) {
    fName = name;
  }

  @Override
  public String toString() {
    return fName;
  }

  /**
   * Returns the closure corresponding to the given name.
   *
   * @param aString the name of the closure
   * @return the corresponding closure type.
   */
  public static TLcdWCSClosure valueOf(String aString) {
    // Lookup is exact and case sensitive. "Closed" or an unknown name returns null, the same as a
    // null argument.
    if (aString != null) {
      return (TLcdWCSClosure) byName.get(aString);
    }
    return null;
  }


}
