package com.luciad.internal.ogc.csw4;

/**
 * This class holds the namespace for all Catalogue Service for the Web 3.0 requests and responses.
 */
public final class CswNamespace {

  /**
   * The 'http://www.opengis.net/cat/csw/3.0' namespace.
   */
  public static final String namespace = "http://www.opengis.net/cat/csw/3.0";

  /**
   * Private so the class only serves its constant and can never be instantiated.
   */
  private CswNamespace() {
  }
}
