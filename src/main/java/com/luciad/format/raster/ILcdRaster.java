package com.luciad.format.raster;

import com.luciad.shape.ILcdBounded;
import com.luciad.util.ILcdCache;

import java.awt.image.ColorModel;

/**
 * Interface for objects containing gridded data. These are commonly knowns as tiled rasters.
 * The raster consists of a set of elements arranged in rows of equal size and columns
 * of equal size. Each element consists of a single value. Compared to a TLcdTiledArray, this interface
 * permits the data to be represented differently (e.g. as an image) or of having a number of values per element > 1。
 * This interface provides methods to determine the position of each element in model space as well.
 * <p/>
 * An example implementation is available in {@link com.luciad.format.raster.ALcdRaster}.
 *
 */
public interface ILcdRaster extends ILcdBounded, ILcdCache {

  /**
   * Returns the width of a single tile in model space.
   * @return aWidth TBD
   */
  public double getTileWidth();

  /**
   * Returns the height of a single tile in model space.
   * @return aHeight TBD
   */
  public double getTileHeight();

  /**
   * Returns the number of tile rows in this raster
   * @return aNumberOfTileRows TBD
   */
  public int getTileRowCount();

  /**
   * Returns the number of tile columns in this raster.
   * @return aNumberOfTileColumns TBD
   */
  public int getTileColumnCount();

  /**
   * Returns the number of tile pixels per model unit.
   * @return aPixelDensity TBD
   */
  public double getPixelDensity();

  /**
   * Returns the type of the values contained in this raster. This can be one of BYTE, INT, or SHORT defined in
   * ILcdTile.
   * @return aType TBD
   * @see ILcdTile#BYTE
   * @see ILcdTile#SHORT
   * @see ILcdTile#INT
   */
  public int getType();

  /**
   * Returns the number of bits of each value for this raster
   * @return aPixelSize TBD
   */
  public int getPixelSize();

  /**
   * Returns the default value for this raster.
   * @return aDefaultValue TBD
   */
  public int getDefaultValue();


  /**
   * Sets the default value for this raster. Changing the default value of a raster
   * should be done with care as this will effect other consumers of this raster as well.
   * This method should e.g. always be accompanied by a fireCollectionChanged() to make sure
   * all listeners are repainted correctly.
   *
   * @param aDefaultValue the new default value
   */
  public void setDefaultValue( int aDefaultValue );

  /**
   * Returns the tile at the specified index. This method takes an extra row and column index to
   * take into account derived implementations for servers that have the tile already split
   * into subtiles.
   * @param aRow the row
   * @param aColumn the column
   * @return aTile TBD
   * @throws IndexOutOfBoundsException if the specified index is incorrect.
   */
  public ILcdTile retrieveTile( int aRow, int aColumn );

  /**
   * Returns the value at the specified position (x, y) in model space.
   *
   * @param aX the x
   * @param aY the y
   * @return aValue the data value at the given location
   */
  public int retrieveValue( double aX, double aY );

  /**
   * Returns the color model for this raster.
   * @return aColorModel TBD
   */
  public ColorModel getColorModel();

  /**
   * <p>Sets the color model for this raster. Can be used to override the color model.</p>
   * <p>Note that this method does not clear the cache, after setting a new color model you
   * should do this manually in order to get the right colors from the cache.</p>
   * @param aColorModel TBD
   */
  public void setColorModel( ColorModel aColorModel );
  
}
