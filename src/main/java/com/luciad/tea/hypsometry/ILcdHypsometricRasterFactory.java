package com.luciad.tea.hypsometry;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.model.ILcdModelReference;

/**
 * Creates the hypsometric raster of an elevation raster.
 */
public interface ILcdHypsometricRasterFactory {

  /**
   * @param aElevationRaster the elevation raster, in meters
   * @param aReference       the reference of the raster
   * @return a raster with the bounds and tile layout of the elevation raster, whose values are
   *         hypsometric color model indices
   */
  ILcdRaster createHypsometricRaster(ILcdRaster aElevationRaster, ILcdModelReference aReference);
}
