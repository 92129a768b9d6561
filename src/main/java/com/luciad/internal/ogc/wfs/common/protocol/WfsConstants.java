package com.luciad.internal.ogc.wfs.common.protocol;

/**
 * Constants used for the OpenGIS Web Feature Service protocol.
 */
public final class WfsConstants {

  /**
   * Holds only constants; the private constructor prevents instances.
   */
  private WfsConstants() {
  }

  /**
   * The namespace of web feature service (WFS) elements.
   */
  public static final String WFS_NAMESPACE = "http://www.opengis.net/wfs";
}
