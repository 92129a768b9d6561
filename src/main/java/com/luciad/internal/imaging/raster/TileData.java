package com.luciad.internal.imaging.raster;

import java.awt.Rectangle;
import java.awt.image.Raster;

/**
 * Raster data, along with tile information.
 */
public class TileData
{
  /** X index in tile identifier system */
  public final long tileX;
  /** Y index in tile identifier system */
  public final long tileY;
  /** Bounds of the data; may be smaller than the tile. */
  public final Rectangle bounds;

  /** Data */
  public final Raster raster;

  /**
   * The bounds may be smaller than the tile at the right or bottom edge of the image.
   */
  public TileData( long tileX, long tileY, Rectangle bounds, Raster raster )
  {
    this.tileX = tileX;
    this.tileY = tileY;
    this.raster = raster;
    this.bounds = bounds;
  }
}
