/*
 * Four compile-time string constants, closed, open, open-closed and closed-open, in a class that
 * cannot be instantiated.
 */
package com.luciad.internal.ogc.ows4;

public final class RangeClosure {

  public static final String CLOSED = "closed";
  public static final String OPEN = "open";
  public static final String OPEN_CLOSED = "open-closed";
  public static final String CLOSED_OPEN = "closed-open";

  private RangeClosure() {
  }
}
