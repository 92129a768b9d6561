package com.luciad.format.raster;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * A raster axis represents a one dimensional mapping between an integer index
 * and a double coordinate.
 *
 */
public interface RasterAxis {

  /**
   * Returns the unit of measure for the coordinate system.
   *
   * @return the unit of measure for the coordinate system.
   */
  ILcdISO19103UnitOfMeasure getUnit();

  /**
   * Converts the given index to its associated coordinate.
   *
   * @param index the index obtained from a pixel in the raster.
   * @return the associated coordinate.
   */
  double toCoordinate(int index);

  /**
   * Converts the given coordinate to its associated index.
   *
   * @param coordinate the coordinate obtained from a real-world location.
   * @return the associated index in the raster.
   */
  int toIndex(double coordinate);

}
