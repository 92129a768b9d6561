package com.luciad.internal.ogc.csw3;

/**
 * Provides constants for the Catalogue Service for the Web (CSW) namespace version 2.0.2.
 */
public final class CswNamespace {

  /**
   * The unique namespace URI for this namespace.
   */
  public static final String NAMESPACE_URI = "http://www.opengis.net/cat/csw/2.0.2";

  /**
   * Holds constants only; the private constructor blocks instantiation.
   */
  private CswNamespace() {
  }
}
