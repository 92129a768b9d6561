package com.luciad.internal.ogc.wcs.common;

/**
 * Constants used to describe a WCS.
 *
 */
public final class TLinWCSConstants {

  /**
   * This request is used to retrieve server metadata.
   */
  public static final String GET_CAPABILITIES = "GetCapabilities";
  /**
   * This request is used to retrieve detailed coverage data.
   */
  public static final String DESCRIBE_COVERAGE = "DescribeCoverage";
  /**
   * This request is used to retrieve coverage data.
   */
  public static final String GET_COVERAGE = "GetCoverage";

  /**
   * The constant for the "Service" key/value pair.
   */
  public static final String SERVICE = "Service";

  /**
   * The value of the service type.
   */
  public static final String WCS_SERVICE = "WCS";

  /**
   * The constant for the "Version" key/value pair.
   */
  public static final String VERSION = "Version";

  /**
   * The constant for the "Request" key/value pair.
   */
  public static final String REQUEST = "Request";

  //Don't allow this class to be instantiated.
  private TLinWCSConstants() {

  }

}
