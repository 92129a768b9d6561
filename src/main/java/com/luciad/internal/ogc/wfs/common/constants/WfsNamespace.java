package com.luciad.internal.ogc.wfs.common.constants;

/**
 * Class holding WFS namespaces.
 */
public final class WfsNamespace {

  /**
   * The class holds only constants, and the private constructor prevents instances.
   */
  private WfsNamespace() {
  }

  /**
   * The WFS 2.0 namespace.
   */
  public static final String wfsNamespaceUri = "http://www.opengis.net/wfs/2.0";
}
