package com.luciad.tea.hypsometry;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.model.ILcdModelReference;

/**
 * Creates the hypsometric multilevel raster of an elevation multilevel raster.
 */
public interface ILcdHypsometricMultilevelRasterFactory {

  /**
   * @param aElevationRaster the elevation multilevel raster, in meters
   * @param aReference       the reference of the raster
   * @return a multilevel raster with a hypsometric raster for each level of the elevation raster
   */
  ILcdMultilevelRaster createHypsometricMultilevelRaster(ILcdMultilevelRaster aElevationRaster, ILcdModelReference aReference);
}
