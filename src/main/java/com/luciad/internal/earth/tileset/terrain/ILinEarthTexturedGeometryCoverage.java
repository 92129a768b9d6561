package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;

/**
 * Internal class. Not to be used by clients.
 */
public interface ILinEarthTexturedGeometryCoverage extends ILcdEarthRasterTileSetCoverage {

  /**
   * Itself a raster coverage, while also exposing texture and geometry coverages separately.
   */
  ILcdEarthRasterTileSetCoverage getTextureCoverage();

  ILcdEarthRasterTileSetCoverage getGeometryCoverage();
}
