package com.luciad.earth.tileset;

/**
 * Interface representing a tiled raster coverage on a tile set.
 *
 */
public interface ILcdEarthRasterTileSetCoverage extends ILcdEarthTileSetCoverage {

  /**
   * Indicates the pixel density at each level.
   *
   * @param aLevel the tile level
   * @return the pixel density of this coverage at the given <code>aLevel</code>
   */
  double getPixelDensity(int aLevel);

  /**
   * Returns the width of a tile in pixels
   *
   * @param aLevel the tile level
   * @return the width of a tile at the given <code>aLevel</code>
   */
  public int getTileWidth(int aLevel);

  /**
   * Returns the height of a tile in pixels.
   *
   * @param aLevel the tile level
   * @return the height of a tile at the given <code>aLevel</code>
   */
  public int getTileHeight(int aLevel);
}
