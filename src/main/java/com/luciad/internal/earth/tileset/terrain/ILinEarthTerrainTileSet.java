package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;

/**
 * Internal class. Not to be used by clients.
 */
public interface ILinEarthTerrainTileSet extends ILcdEarthTileSet {

  /**
   * The combined coverage plus separate access to its texture and geometry coverages.
   */
  ILinEarthTexturedGeometryCoverage getTexturedGeometryCoverage();

  ILcdEarthRasterTileSetCoverage getTerrainTextureCoverage();

  ILcdEarthRasterTileSetCoverage getTerrainGeometryCoverage();

  /**
   * Removes all tiles from the caches of this terrain tile set.
   */
  void clearCache();

}
