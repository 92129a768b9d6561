/*
 * Holds one compile-time string constant naming a namespace URI.
 */
package com.luciad.internal.ogc.ows4;

public final class OwsNamespace {

  public static final String NAMESPACE = "http://www.opengis.net/ows/2.0";

  private OwsNamespace() {
  }
}
