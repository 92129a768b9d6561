/*
 * Collects four fixed strings, closed, open, open-closed and closed-open, as constants in a class
 * that cannot be instantiated.
 */
package com.luciad.internal.ogc.ows5;

public final class RangeClosureValues {
  public static final String CLOSED = "closed";
  public static final String OPEN = "open";
  public static final String OPEN_CLOSED = "open-closed";
  public static final String CLOSED_OPEN = "closed-open";

  private RangeClosureValues() {
  }
}
