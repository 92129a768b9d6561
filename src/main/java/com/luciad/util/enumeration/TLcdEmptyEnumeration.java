package com.luciad.util.enumeration;

import java.util.Enumeration;

/**
 * A TLcdEmptyEnumeration represents an empty enumeration. This enumeration is basically
 * a singleton that will always return the same immutable object.
 */

public class TLcdEmptyEnumeration implements Enumeration {

  /**
   * The instance holds no state, so one shared instance serves every caller.
   */
  private static final TLcdEmptyEnumeration INSTANCE = new TLcdEmptyEnumeration();

  private TLcdEmptyEnumeration() {
  }

  public static TLcdEmptyEnumeration getInstance() {
    return INSTANCE;
  }

  public boolean hasMoreElements() {
    return false;
  }

  public Object nextElement() {
    // Returns null rather than throwing, matching TLcdConcatEnumeration past its end.
    return null;
  }
}
