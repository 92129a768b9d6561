package com.luciad.internal.format.raster;

/**
 * Defines the different modes to display the result of applying a shaded relief in raster files
 */
public enum GradientMode {
  /**
   * Only visualize the strength (slope) of the gradient.
   */
  STRENGTH_2D,
  /**
   * Visualize both the direction (angle) and the strength (slope) of the gradient.
   */
  ANGLE_AND_STRENGTH,
  /**
   * Only visualize the direction (angle) of the gradient.
   */
  ANGLE
}
