package com.luciad.format.raster;

import java.awt.image.RGBImageFilter;

/**
 * Image filter that chains two RGB image filters.
 */
class ChainedRgbFilter extends RGBImageFilter {
  private RGBImageFilter first;
  private RGBImageFilter second;

  /**
   * Sets the two filters.
   *
   * @param f1 filter to execute first
   * @param f2 filter to execute second
   */
  public ChainedRgbFilter(RGBImageFilter f1, RGBImageFilter f2) {
    first = f1;
    second = f2;
  }

  /**
   * Filters an RGB value according to the internal RGB filters.
   */
  @Override
  public int filterRGB(int x, int y, int rgb) {
    // The output of first is the input of second, so swapping them can change the result. Both
    // receive the same x and y.
    return second.filterRGB(x, y, first.filterRGB(x, y, rgb));
  }
}
