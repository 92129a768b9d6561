package com.luciad.format.raster;

/**
 * Tile with various subtiles.
 */
public interface ILcdSubtiledTile extends ILcdTile{

  /**
   * Returns the width of the subtiles
   * @return the width of the subtiles
   */
  public int getSubTileWidth();

  /**
   * Returns the height of the subtiles
   * @return the height of the subtiles
   */
  public int getSubTileHeight();

}
