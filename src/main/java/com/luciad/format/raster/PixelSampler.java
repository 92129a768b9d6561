package com.luciad.format.raster;

import com.luciad.shape.ILcdBounded;
import com.luciad.util.Cache;

/**
 * Defines a pixel sampler.
 */
public interface PixelSampler extends ILcdBounded, Cache {

  /**
   * Samples a value at position <code>x, y</code>.
   *
   * @param x the x-coordinate in index space.
   * @param y the y-coordinate in index space.
   * @param level the level.
   * @return the sampled value.
   */
  int sample(double x, double y, int level);

  /**
   * Samples values at position <code>x, y</code> and puts them in the array
   * <code>pixels</code>.
   *
   * @param x the x-coordinate
   * @param y the y-coordinate
   * @param pixels the list of pixels
   */
  void sampleInto(double x, double y, int[] pixels);

}
