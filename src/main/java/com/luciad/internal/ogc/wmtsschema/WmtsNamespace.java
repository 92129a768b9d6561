/*
 * Keeps the WMTS namespace URI; WmtsQNames declares the same string separately.
 */
package com.luciad.internal.ogc.wmtsschema;

/**
 * Holds the WMTS namespace URI.
 */
public final class WmtsNamespace {

  private WmtsNamespace() {
  }

  public static final String namespaceUri = "http://www.opengis.net/wmts/1.0";
}
