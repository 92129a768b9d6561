package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.metadata.ILcdEarthRasterAsset;

/**
 * A raster asset that tells whether it is a terrain asset.
 */
public interface TerrainRasterAsset extends ILcdEarthRasterAsset {
  /**
   * This flag separates terrain assets from other raster assets.
   */
  boolean isTerrainAsset();
}
