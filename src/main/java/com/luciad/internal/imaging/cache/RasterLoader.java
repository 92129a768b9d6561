/*
 * Supplies a tile raster by tile position when TileCache2.getOrLoadRaster misses.
 */
package com.luciad.internal.imaging.cache;

import java.awt.image.Raster;

public interface RasterLoader {
  public Raster load(int aTileX, int aTileY);
}
