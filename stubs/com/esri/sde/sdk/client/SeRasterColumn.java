package com.esri.sde.sdk.client;

import com.esri.sde.sdk.pe.PeCoordinateSystem;

import java.awt.image.BufferedImage;

/**
 * Stand-in for a raster column of ESRI's ArcSDE Java client SDK (not served); only a connection gives
 * raster columns. Only the members that the ArcSDE format calls.
 */
public interface SeRasterColumn {

  /**
   * The name of the table that holds the raster.
   */
  String getTableName();

  PeCoordinateSystem getCoordinateSystem();

  /**
   * The extent of the raster: minimum x, minimum y, maximum x, maximum y.
   */
  double[] getExtent() throws SeException;

  /**
   * The raster's base level image.
   */
  BufferedImage getImage() throws SeException;
}
