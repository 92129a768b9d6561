/*
 * Builds a hypsometric multilevel raster level by level. Each elevation level goes through the
 * raster factory, and the results, in the same order, form a new multilevel raster with the bounds
 * of the elevation raster.
 */
package com.luciad.tea.hypsometry;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRaster;
import com.luciad.model.ILcdModelReference;

/**
 * Multilevel raster factory that lets a raster factory make the hypsometric raster of each level.
 */
public class TLcdHypsometricMultilevelRasterFactory implements ILcdHypsometricMultilevelRasterFactory {

  private final ILcdHypsometricRasterFactory rasterFactory;

  /**
   * @param aRasterFactory makes the hypsometric raster of each level
   */
  public TLcdHypsometricMultilevelRasterFactory(ILcdHypsometricRasterFactory aRasterFactory) {
    // A missing factory fails here, at construction, rather than at the first raster.
    if (aRasterFactory == null) {
      throw new IllegalArgumentException("A raster factory is required");
    }
    rasterFactory = aRasterFactory;
  }

  public ILcdHypsometricRasterFactory getHypsometricRasterFactory() {
    return rasterFactory;
  }

  @Override
  public ILcdMultilevelRaster createHypsometricMultilevelRaster(ILcdMultilevelRaster aElevationRaster, ILcdModelReference aReference) {
    // One hypsometric level per elevation level; an elevation raster without levels gives an empty
    // array of levels.
    ILcdRaster[] levels = new ILcdRaster[aElevationRaster.getRasterCount()];
    for (int i = 0; i < levels.length; i++) {
      levels[i] = rasterFactory.createHypsometricRaster(aElevationRaster.getRaster(i), aReference);
    }
    return new TLcdMultilevelRaster(aElevationRaster.getBounds(), levels);
  }
}
