/*
 * Holds the WCS 2.0 namespace URI used by the namespaced WcsQNames constants.
 */
package com.luciad.internal.ogc.wcs.schema;

public final class WcsNamespace {
  public static final String namespace = "http://www.opengis.net/wcs/2.0";

  private WcsNamespace() {
  }
}
