package com.luciad.format.raster;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * <p>
 *   Interface for the conversion of raster values to some value in the real world (data values).
 * </p>
 * <p>
 *   Different elevation datasets display data in data raster values using different units
 *   like for example feet or meters.  An implementation of this interface will take into
 *   account which unit raster values are stored in and use a transformation function to
 *   convert these raster values to real world data values.
 * </p>
 * <p>
 *   If no conversion is required {@link com.luciad.format.raster.TLcdPassthroughConverter} can be used.
 * </p>
 * */
public interface ILcdRasterValueConverter {

  /**
   * Returns the value in the "raster" as it appears in the data set.
   *
   * @param aDataValue A "real-world" data value
   * @return the raster value by inverting the "from-raster" transformation function.
   */
  public int dataToRaster( double aDataValue );

  /**
   * Transform the raster data value given into a real world data value.
   * @param aRasterValue the raster data value to convert
   * @return The converted real world value.
   */
  public double rasterToData( int aRasterValue );

  /**
   * Returns the unit corresponding to the result of the {@link #rasterToData(int)} conversion.
   * The unit has to be a numeric one and correspond to the unit this converter generates.
   * @return the unit corresponding to the result of the {@link #rasterToData(int)} conversion.
   */
  public ILcdISO19103UnitOfMeasure getUnit();

}
