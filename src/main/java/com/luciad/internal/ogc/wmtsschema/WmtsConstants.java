/*
 * String constants for WMTS requests: the service name, the protocol version, three operation
 * names, and the values tile, FeatureInfo and TileJSON. As compile-time constants they are inlined
 * into the classes that use them.
 */
package com.luciad.internal.ogc.wmtsschema;

/**
 * Constants-only class.
 */
public final class WmtsConstants {

  private WmtsConstants() {
  }

  public static final String wmtsServiceName = "WMTS";
  public static final String getTileOperation = "GetTile";
  public static final String wmtsVersion = "1.0.0";
  public static final String getCapabilitiesOperation = "GetCapabilities";
  public static final String getFeatureInfoOperation = "GetFeatureInfo";
  public static final String tileValue = "tile";
  public static final String featureInfoValue = "FeatureInfo";
  public static final String tileJsonFormat = "TileJSON";

}
