package com.luciad.internal.format.ows;

/**
 * Constants related to the Ows data model.
 */
public final class OwsConstants {

  /**
   * The namespace URI of the Ows data model.
   */
  public static final String NAMESPACE_URI = "http://www.opengis.net/ows";

  /**
   * Holds constants only. The private constructor blocks instantiation.
   */
  private OwsConstants() {
  }

}
