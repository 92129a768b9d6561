package com.esri.sde.sdk.pe;

/**
 * Stand-in for a coordinate system of ESRI's ArcSDE Java client SDK (not served); only layers and
 * raster columns of a connection give one. Only the member that the ArcSDE format calls.
 */
public interface PeCoordinateSystem {

  /**
   * The coordinate system as OGC well-known text.
   */
  String getWKT();
}
