package com.luciad.internal.ogc.wmts;

/**
 * Resolution and tile scale of one level of the GlobalCRS84Pixel tile matrix set.
 */
public final class PixelLevel {

  /**
   * Used as the scale denominator of the level.
   */
  public final double resolution;
  /**
   * tileScale * tile width is the number of grid columns covered by one tile.
   */
  public final int tileScale;

  public PixelLevel(double _resolution, int _tileScale) {
    resolution = _resolution;
    tileScale = _tileScale;
  }
}
