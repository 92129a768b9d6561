package com.luciad.format.raster;

/**
 * Defines a data tile that also specifies its offset.
 * 
 */
public interface RasterData extends Tile {

  /**
   * Returns the X offset for this particular data.
   *
   * @return the x offset into the main raster.
   */
  int getOffsetX();

  /**
   * Returns the Y offset for this particular data.
   *
   * @return the Y offset into the main raster.
   */
  int getOffsetY();

}
