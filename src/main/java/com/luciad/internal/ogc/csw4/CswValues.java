/*
 * Collects lower-case string constants such as subset, brief and full. As compile-time constants
 * they are inlined into callers, and String.equals comparisons against them are case-sensitive.
 */
package com.luciad.internal.ogc.csw4;

public final class CswValues {

  public static final String subsetValue = "subset";

  public static final String completeValue = "complete";

  public static final String processingValue = "processing";

  public static final String noneValue = "none";

  public static final String possibleValue = "possible";

  public static final String availableValue = "available";

  public static final String briefValue = "brief";

  public static final String summaryValue = "summary";

  public static final String fullValue = "full";

  private CswValues() {
  }
}
