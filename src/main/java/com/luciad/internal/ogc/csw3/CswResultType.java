package com.luciad.internal.ogc.csw3;

/**
 * Option values used in CSW queries.
 */
public final class CswResultType {

  /**
   * Compile-time constant strings, so their values are inlined into the classes that use them.
   */
  public static final String RESULTS = "results";

  public static final String HITS = "hits";

  public static final String VALIDATE = "validate";

  public static final String BRIEF = "brief";

  public static final String SUMMARY = "summary";

  public static final String FULL = "full";

  /**
   * Restricting access to the constructor.
   */
  private CswResultType() {
  }
}
