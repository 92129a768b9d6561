package com.luciad.tea.hypsometry;

import java.awt.Rectangle;

/**
 * Computes a hypsometric value (slope, orientation, crease, ...) of the terrain at a pixel from
 * the elevations around it. The values lie between the minimum and the maximum value, which the
 * tile factories map onto the indices of a color model.
 */
public interface ILcdHypsometricValueProvider {

  /**
   * The elevation samples the value of a pixel needs, as offsets from that pixel: x counts columns
   * to the east, y counts rows to the south.
   *
   * @return the footprint; callers must not change it
   */
  Rectangle getFootPrint();

  /**
   * @return the smallest value this provider computes
   */
  double getMinimumValue();

  /**
   * @return the largest value this provider computes
   */
  double getMaximumValue();

  /**
   * Computes the value from the samples of the footprint.
   *
   * @param aHeights     the elevations of the footprint, row by row from its north-west sample
   *                     (row length is the footprint width), in meters; NaN where unknown
   * @param aPixelWidth  the east-west distance between two samples, in meters
   * @param aPixelHeight the north-south distance between two samples, in meters
   * @return the value, or NaN when it is unknown
   */
  double computeValue(double[] aHeights, double aPixelWidth, double aPixelHeight);
}
