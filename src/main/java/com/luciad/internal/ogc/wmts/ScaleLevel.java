package com.luciad.internal.ogc.wmts;

/**
 * Scale denominator and matrix dimensions of one level of the GlobalCRS84Scale tile matrix set.
 */
public final class ScaleLevel {

  /**
   * Used as the scale denominator of the level, not as a resolution.
   */
  public final double resolution;
  /**
   * Matrix dimensions are taken as given, not derived from the scale.
   */
  public final int matrixWidth;
  public final int matrixHeight;

  public ScaleLevel(double resolution, int matrixWidth, int matrixHeight) {
    this.resolution = resolution;
    this.matrixWidth = matrixWidth;
    this.matrixHeight = matrixHeight;
  }
}
