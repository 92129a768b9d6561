/*
 * Builds a terrain source from a raster and fixes its pixel density once, at construction. The
 * density is the raster density times the pixel scale that the base constructor derived from the
 * model bounds, and elevation is always reported as available.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;

/**
 * Terrain source that wraps a raster.
 *
 */
public class RasterTerrainSource extends TerrainSourceBase implements TerrainMetadata {

  private double pixelDensity;

  public RasterTerrainSource(String aSourceName, ILcdModel aModel, com.luciad.format.raster.m aRaster, com.luciad.reference.ILcdGeoReference aMapReference, ILcdBounds aWorldBounds) {
    super(aSourceName, aModel, aMapReference, aWorldBounds);
    // If the base class found no usable bounds, the pixel scale is positive infinity, and so is
    // this density.
    pixelDensity = aRaster.getPixelDensity() * getPixelScale();
  }

  public RasterTerrainSource(String aSourceName, ILcdModel aModel, com.luciad.format.raster.i aRaster, com.luciad.reference.ILcdGeoReference aMapReference, ILcdBounds aWorldBounds) {
    super(aSourceName, aModel, aMapReference, aWorldBounds);
    pixelDensity = aRaster.bl(aRaster.hh() - 1).getPixelDensity()* getPixelScale();
  }

  @Override
  public double getPixelDensity() {
    return pixelDensity;
  }

  @Override
  public boolean isElevationAvailable() {
    return true;
  }
}
