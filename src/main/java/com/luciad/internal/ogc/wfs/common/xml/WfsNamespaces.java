package com.luciad.internal.ogc.wfs.common.xml;

/**
 * Namespace constants for the  WFS packaged model.
 */
public final class WfsNamespaces {
  /**
   * Constants holder only; the private constructor blocks instantiation.
   */
  private WfsNamespaces() {
  }

  /**
   * The namespace of the  WFS data types.
   * <p>
   * The namespace URI is <code>"http://www.opengis.net/wfs/super"</code>.
   */
  public static final String NAMESPACE_URI = "http://www.opengis.net/wfs/super";
}
