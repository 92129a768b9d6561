/*
 * Raster asset whose pixel density is the raster's own density scaled by the relative pixel
 * density the base class derived from its bounds. The value is fixed at construction; later model
 * changes update the bounds but not this density.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

public class RasterTerrainAsset extends ModelTerrainAsset implements TerrainRasterAsset {
  private double fPixelDensity;

  public RasterTerrainAsset(String aSourceName, ILcdModel aModel, ILcdRaster aRaster, ILcdGeoReference aTargetModelReference,
                            ILcdBounds aDefaultBounds) {
    super(aSourceName, aModel, aTargetModelReference, aDefaultBounds);
    fPixelDensity = aRaster.getPixelDensity() * getRelativePixelDensity();
  }

  public RasterTerrainAsset(String aSourceName, ILcdModel aModel, ILcdMultilevelRaster aRaster,
                            ILcdGeoReference aTargetModelReference, ILcdBounds aDefaultBounds) {
    super(aSourceName, aModel, aTargetModelReference, aDefaultBounds);
    // For a multilevel raster the density of the last level is used.
    fPixelDensity = aRaster.getRaster(aRaster.getRasterCount() - 1).getPixelDensity() * getRelativePixelDensity();
  }

  @Override
  public double getPixelDensity() {
    return fPixelDensity;
  }

  @Override
  public boolean isTerrainAsset() {
    return true;
  }
}
