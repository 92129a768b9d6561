/*
 * String constants for the WMTS service name and version, the three request names, a tile resource
 * type and two further labels. The private constructor keeps the class a holder of constants only.
 */
package com.luciad.internal.ogc.wmts2;

/**
 * Holds all request constants for this package.
 */
public final class WmtsRequestConstants {
  public final static String SERVICE_VERSION = "1.0.0";
  public final static String SERVICE_NAME = "WMTS";

  public final static String REQUEST_GET_CAPABILITIES = "GetCapabilities";
  public final static String REQUEST_GET_TILE = "GetTile";
  public final static String REQUEST_GET_FEATURE_INFO = "GetFeatureInfo";

  public final static String TILE_RESOURCE_TYPE = "tile";

  public final static String TILE_JSON_FORMAT = "TileJSON";
  public final static String FEATURE_INFO_TYPE = "FeatureInfo";

  private WmtsRequestConstants(){}

}
