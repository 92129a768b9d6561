package com.luciad.tea;

/**
 * The terrain-analysis module's mapping of matrix values to the pixel values of a raster, written
 * from what the Lucy terrain analysis add-ons implement and hand to the raster factories.
 */
public interface ILcdMatrixRasterValueMapper {

  /**
   * Returns the pixel value for the matrix values that fall on a pixel.
   *
   * @param aValues             the matrix values of the pixel (one in nearest neighbour mode)
   * @param aUntransformedValues the same values before any transformation of the matrix
   * @param aFillMode           how the pixel is filled
   */
  short mapMatrixValues(double[] aValues, double[] aUntransformedValues, TLcdCoverageFillMode aFillMode);

  /**
   * Returns the value of pixels that no matrix value falls on.
   */
  short getDefaultValue();
}
