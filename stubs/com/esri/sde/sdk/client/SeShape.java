package com.esri.sde.sdk.client;

/**
 * Stand-in for a geometry of ESRI's ArcSDE Java client SDK (not served); only a layer of a connection
 * gives geometries. Only the member that the ArcSDE format calls.
 */
public interface SeShape {

  /**
   * The geometry as OGC well-known binary.
   */
  byte[] getWKB() throws SeException;
}
