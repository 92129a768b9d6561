package com.luciad.internal.ogc.wcs.coverage;

/**
 * A few names used in WCS.
 */
public final class WcsNames {

  /**
   * Values are the literal key and operation names; comparisons elsewhere use equals, so spelling
   * and case must match exactly.
   */
  public static final String GET_CAPABILITIES = "GetCapabilities";
  public static final String DESCRIBE_COVERAGE = "DescribeCoverage";
  public static final String GET_COVERAGE = "GetCoverage";
  public static final String REQUEST = "Request";
  public static final String SERVICE = "Service";
  public static final String VERSION = "Version";
  public static final String WCS = "WCS";

  private WcsNames() {
    // prevent instantiation for this utility class
  }
}
