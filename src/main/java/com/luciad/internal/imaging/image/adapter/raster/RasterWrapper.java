package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.format.raster.RasterLevel;

/**
 * A raster level that adapts another raster; chains of wrappers are followed by
 * RasterAdapters.unwrapRaster until a non-wrapper is reached.
 */
public interface RasterWrapper extends RasterLevel {

  /**
   * Returns the raster being wrapped/adapted. Note that in many cases, the wrapped raster
   * will also be a wrapper itself. You can
   * {@link com.luciad.internal.imaging.image.adapter.raster.RasterAdapters#unwrapRaster(com.luciad.format.raster.RasterLevel)
   * unwrap} the raster back to its original format.
   *
   * @return the wrapped or adapted raster.
   */
  RasterLevel getWrappedRaster();
}
