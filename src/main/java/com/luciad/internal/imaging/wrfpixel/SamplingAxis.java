package com.luciad.internal.imaging.wrfpixel;

/**
 * List the axis supported by {@link WrfPixelSampler}.
 */
public enum SamplingAxis {
  /**
   * Sample the data on the x axis.
   */
  X_AXIS,
  /**
   * Sample the data on the y axis.
   */
  Y_AXIS
}
