package com.luciad.transformation;

/**
 * How a camera image covers the directions around the camera.
 */
public interface ImageProjection {

  /**
   * The pixel (column, row) of the image that the given direction, in the frame of the camera's
   * position, falls on; null when the image does not cover the direction.
   */
  double[] toImage(double aX, double aY, double aZ);
}
