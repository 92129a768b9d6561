/*
 * Holds a shaded tile grid together with the resolution and clip point it was built from. matches
 * needs an exactly equal resolution and an equal, non-null clip point.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;

class ShadedTileCacheEntry {

  ShadedTileGrid tiles;
  private double resolution;
  private ILcdPoint clipShape;

  public ShadedTileCacheEntry(ShadedTileGrid aTiles, double aResolution, ILcdPoint aClipShape) {
    tiles = aTiles;
    resolution = aResolution;
    clipShape = aClipShape;
  }

  public boolean matches(double aResolution, ILcdPoint aClipShape) {
    return aResolution == resolution && aClipShape != null && aClipShape.equals(clipShape);
  }

  public void clear() {
    tiles = null;
    clipShape = null;
  }
}
