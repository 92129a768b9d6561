/*
 * Lets DensityComparator rank candidates by each RasterLevel's pixel density; every compared
 * object is cast to RasterLevel.
 */
package com.luciad.util.elevation;

import com.luciad.format.raster.RasterLevel;

class PixelDensityComparator extends DensityComparator {

  PixelDensityComparator(RasterHeightProviderFactory factory, double preferedPixelDensity) {
    super(factory, preferedPixelDensity);
  }

  @Override
  protected double densityOf(Object object) {
    RasterLevel level = (RasterLevel) object;
    return level.getPixelDensity();
  }

}
