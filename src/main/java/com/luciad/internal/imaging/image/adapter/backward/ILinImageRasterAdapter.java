package com.luciad.internal.imaging.image.adapter.backward;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.shape.ILcdBounds;

/**
 * Abstraction of ILcdRaster. It enhance ILcdRaster with the sampling mode.
 *
 * @see TLinSingleTileRasterAdapter
 */
public interface ILinImageRasterAdapter extends ILcdRaster {

  /**
   * Returns the {@link ELcdImageSamplingMode}.
   *
   * @return one of the {@link ELcdImageSamplingMode}'s.
   */
  ELcdImageSamplingMode getSamplingMode();

  /**
   * Returns the bounds in grid coordinates of the tiles. Tiles in ILcdRaster are defined in terms of grid coordinates. For this
   * reason the integer pixel coordinates of this image are returned.
   *
   * @return the bounds of the tile grid in grid coordinates.
   */
  ILcdBounds getTileGridBounds();
}
