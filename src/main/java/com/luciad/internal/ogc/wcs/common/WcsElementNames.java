package com.luciad.internal.ogc.wcs.common;

/**
 * WCS (Web Coverage Service) specific element names used in the request and response messages.
 */
public final class WcsElementNames {

  // General elements
  public static final String GET_CAPABILITIES = "GetCapabilities"; //NON-NLS
  /**
   * Operation names as they appear in requests; they are matched and written verbatim, so their
   * spelling and case must stay exactly as shown.
   */
  public static final String DESCRIBE_COVERAGE = "DescribeCoverage"; //NON-NLS
  public static final String GET_COVERAGE = "GetCoverage"; //NON-NLS
  public static final String REQUEST = "Request"; //NON-NLS
  public static final String SERVICE = "Service"; //NON-NLS
  public static final String VERSION = "Version"; //NON-NLS
  public static final String WCS = "WCS"; //NON-NLS

  /**
   * This constructor is made private to disallow instantiation.
   */
  private WcsElementNames() {
  }
}
