package com.luciad.internal.ogc.wmts2;

/**
 * Holds all namespace constant for this package.
 */
public final class WmtsNamespace {
  /**
   * Kept equal to WmtsQNames.namespace, which repeats this literal instead of referring to it.
   */
  public final static String NAMESPACE_URI = "http://www.opengis.net/wmts/1.0";

  private WmtsNamespace(){}

}
