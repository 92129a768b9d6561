package com.luciad.imaging.ops;

/**
 * Interpolation modes.
 */
public enum InterpolationMode {

  /**
   * Piecewise linear interpolation.
   */
  PIECEWISE_LINEAR,

  /**
   * Catmull-Rom spline interpolation.
   */
  CATMULL_ROM
}
