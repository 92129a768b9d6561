package com.luciad.format.raster;

import com.luciad.shape.ILcdBounded;
import com.luciad.util.ILcdCache;

/**
 * Interface for a multi-level raster. A multi-level raster is a collection of rasters depicting the same information, but with different resolutions.
 * Such a set of rasters can be used to take into account situations in which the area of a pixel in model reference its size in view space is different from 1.
 * In particular when the size of a pixel in view space is several times smaller than in model space (the model is zoomed out). Then a single raster would contain the same
 * information repeated several times, and would occupy a lot of memory.
 * <p/>
 * This interface does not impose a relationship between the resolution and the index in the collection of rasters.
 *
 */
public interface ILcdMultilevelRaster extends ILcdBounded, ILcdCache {

  /**
   * Returns the number of rasters in this multi-level raster.
   * @return the number of rasters in this multi-level raster.
   */
  int getRasterCount();

  /**
   * Returns the raster with the given index.
   * @param aIndex the index of the raster to return.
   * @return the raster with the given index.
   */
  ILcdRaster getRaster( int aIndex );
}
