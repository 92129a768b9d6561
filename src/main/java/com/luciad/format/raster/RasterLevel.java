package com.luciad.format.raster;

import com.luciad.shape.ILcdBounded;
import com.luciad.util.Cache;

import java.awt.image.ColorModel;

/**
 * This interface specifies a raster level. A raster level defines one level of
 * details, containing data.
 */
public interface RasterLevel extends ILcdBounded, Cache {
  /**
   * Returns the tile width (in world coordinates).
   *
   * @return the tile width.
   */
  double getTileWidth();

  /**
   * Returns the tile height (in world coordinates).
   *
   * @return the tile height (in world coordinates).
   */
  double getTileHeight();

  /**
   * Returns the number of tiles in vertical direction.
   *
   * @return the number of tiles in vertical direction.
   */
  int getTileRowCount();

  /**
   * Returns the number of tiles in horizontal direction.
   *
   * @return the number of tiles in horizontal direction.
   */
  int getTileColumnCount();

  /**
   * Returns the pixel density of this level.
   *
   * @return the pixel density.
   */
  double getPixelDensity();

  /**
   * Returns one of the types defined in the <code>Tile</code> interface.
   *
   * @return the type used by the Raster Data.
   */
  int getType();

  /**
   * Returns the pixel size.
   *
   * @return the pixel size.
   */
  int getPixelSize();

  /**
   * Returns the default value.
   *
   * @return the default value.
   */
  int getDefaultValue();

  /**
   * Sets the default value.
   *
   * @param value the default value.
   */
  void setDefaultValue(int value);

  /**
   * Retrieves a tile for specific row and column coordinate.
   *
   * @param row the row index.
   * @param column the column index.
   * @return the tile.
   */
  Tile retrieveTile(int row, int column);

  /**
   * Samples a value at position <code>x, y</code>.
   *
   * @param x the x-coordinate.
   * @param y the y-coordinate.
   * @return the sampled value.
   */
  int retrieveValue(double x, double y);

  /**
   * Returns the color model.
   *
   * @return the color model.
   */
  ColorModel getColorModel();

  /**
   * Sets the color model.
   *
   * @param colorModel the color model
   */
  void setColorModel(ColorModel colorModel);
}
