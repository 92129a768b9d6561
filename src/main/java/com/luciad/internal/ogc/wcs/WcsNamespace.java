package com.luciad.internal.ogc.wcs;

/**
 * Represents the Namespace of the WCS XML Schema.
 */
public final class WcsNamespace {

  /**
   * Namespace URI of this Schema.
   */
  public static final String NAMESPACE_URI = "http://www.opengis.net/wcs/super";

  /**
   * Holds only the constant; the private constructor blocks instantiation.
   */
  private WcsNamespace() {
  }
}
