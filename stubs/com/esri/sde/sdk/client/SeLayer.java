package com.esri.sde.sdk.client;

import com.esri.sde.sdk.pe.PeCoordinateSystem;

import java.util.List;

/**
 * Stand-in for a vector layer of ESRI's ArcSDE Java client SDK (not served); only a connection gives
 * layers, and the stand-in connection refuses to open. Only the members that the ArcSDE format calls.
 */
public interface SeLayer {

  /**
   * The name of the layer's table.
   */
  String getName();

  PeCoordinateSystem getCoordinateSystem();

  /**
   * The geometries of the layer's rows.
   */
  List<SeShape> getShapes() throws SeException;
}
