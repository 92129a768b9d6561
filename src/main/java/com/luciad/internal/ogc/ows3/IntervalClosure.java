/*
 * Four interval closure values as string constants; the private constructor keeps the class from
 * being instantiated.
 */
package com.luciad.internal.ogc.ows3;

public final class IntervalClosure {

  public static final String closed = "closed";
  public static final String open = "open";
  public static final String openClosed = "open-closed";
  public static final String closedOpen = "closed-open";

  private IntervalClosure() {
  }
}
