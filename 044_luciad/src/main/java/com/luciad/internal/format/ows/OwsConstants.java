package com.luciad.internal.format.ows;

/**
 * OWS specific constants.
 */
public final class OwsConstants {

  /**
   * OWS namespace URI.
   */
  public static final String namespace = "http://www.opengis.net/ows";

  /**
   * Private so that only the constants are used and no instance is made.
   */
  private OwsConstants() {
  }

}
