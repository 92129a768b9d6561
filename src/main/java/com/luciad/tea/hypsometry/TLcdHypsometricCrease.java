/*
 * Rates how much a pixel stands out from its footprint: the centre elevation minus the mean of the
 * other samples, divided by the elevation range of the whole footprint. The result is then clipped
 * to its ridge part or its valley part, or kept whole, according to the level.
 */
package com.luciad.tea.hypsometry;

import java.awt.Rectangle;

/**
 * Finds ridges and valleys: how far a pixel rises above (ridge) or sinks below (valley) the mean
 * of the other samples of its footprint, relative to the range of elevations in the footprint.
 * The level chooses what is found: 1 ridges (values 0 to 1), 2 valleys (values 0 to 1), 3 both
 * (values -1, valley, to 1, ridge).
 */
public class TLcdHypsometricCrease implements ILcdHypsometricValueProvider {

  private static final int RIDGES = 1;
  private static final int VALLEYS = 2;

  private final Rectangle footPrint;
  private final int level;

  /**
   * @param aFootPrint the samples the ridge or valley of a pixel is judged from; it must contain
   *                   the pixel, offset (0, 0), and at least one other sample
   * @param aLevel     1 for ridges, 2 for valleys, 3 for both
   */
  public TLcdHypsometricCrease(Rectangle aFootPrint, int aLevel) {
    // With at least two samples, the mean of the samples other than the centre never divides by
    // zero.
    if (!aFootPrint.contains(0, 0) || aFootPrint.width * aFootPrint.height < 2) {
      throw new IllegalArgumentException("The foot print must hold the pixel and a neighbour: " + aFootPrint);
    }
    if (aLevel < 1 || aLevel > 3) {
      throw new IllegalArgumentException("The level is 1 (ridges), 2 (valleys) or 3 (both): " + aLevel);
    }
    // A copy, so that later changes to the caller's rectangle do not move the footprint.
    footPrint = new Rectangle(aFootPrint);
    level = aLevel;
  }

  @Override
  public Rectangle getFootPrint() {
    return footPrint;
  }

  @Override
  public double getMinimumValue() {
    // Level 3 keeps the sign, so its values start at -1.
    return level == RIDGES + VALLEYS ? -1 : 0;
  }

  @Override
  public double getMaximumValue() {
    return 1;
  }

  @Override
  public double computeValue(double[] aHeights, double aPixelWidth, double aPixelHeight) {
    // The index of offset (0, 0) in the row-by-row samples: for the footprint (-1, -1, 3, 3) it is
    // 1 * 3 + 1 = 4, the middle sample.
    int center_index = -footPrint.y * footPrint.width - footPrint.x;
    double center = aHeights[center_index];
    double sum = 0;
    double min = center;
    double max = center;
    for (int i = 0; i < aHeights.length; i++) {
      double height = aHeights[i];
      if (Double.isNaN(height)) {
        return Double.NaN;
      }
      if (i != center_index) {
        sum += height;
      }
      min = Math.min(min, height);
      max = Math.max(max, height);
    }
    // A flat footprint has no range to divide by and counts as no crease.
    if (max == min) {
      return 0;
    }
    // Both the centre and the mean lie within the range, so the result stays between -1 and 1: a
    // centre of 110 among eight samples of 100 gives (110 - 100) / 10 = 1.
    double crease = (center - sum / (aHeights.length - 1)) / (max - min);
    if (level == RIDGES) {
      return Math.max(0, crease);
    }
    if (level == VALLEYS) {
      return Math.max(0, -crease);
    }
    return crease;
  }
}
