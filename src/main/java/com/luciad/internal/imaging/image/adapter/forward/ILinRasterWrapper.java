package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.format.raster.ILcdRaster;

/**
 * <p>This interface is used to gain access to the underlying delegate (wrapped raster) for wrapper rasters.</p>
 */
public interface ILinRasterWrapper extends ILcdRaster {

  /**
   * Returns the underlying delegate (wrapped raster).
   * @return the underlying delegate (wrapped raster).
   */
  ILcdRaster unWrapRaster();
}
