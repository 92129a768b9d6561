/*
 * Holds the namespace URI as a single shared string constant.
 */
package com.luciad.internal.ogc.ows5;

public final class OwsNamespace {
  public static final String NAMESPACE_URI = "http://www.opengis.net/ows/super";

  private OwsNamespace() {
  }
}
