/*
 * Holds the OWS 1.1 namespace URI as one compile-time string constant.
 */
package com.luciad.internal.ogc.ows3;

public final class OwsNamespace {

  public static final String owsNamespace = "http://www.opengis.net/ows/1.1";

  private OwsNamespace() {
  }
}
