/*
 * Computes the terrain normal from the pixel and its east, south and south-east neighbours by
 * averaging the differences along both rows and both columns.
 */
package com.luciad.tea.hypsometry;

import java.awt.Rectangle;

/**
 * Normal provider that derives a terrain normal from a 2 x 2 matrix of elevation samples: the
 * pixel, its eastern, southern and south-eastern neighbour. It follows the terrain more closely
 * than the 3 x 3 provider, and is more sensitive to noise.
 */
public class TLcdHypsometric2x2NormalProvider implements ILcdHypsometricNormalProvider {

  private static final Rectangle FOOT_PRINT = new Rectangle(0, 0, 2, 2);

  @Override
  public Rectangle getFootPrint() {
    return FOOT_PRINT;
  }

  @Override
  public boolean retrieveNormalSFCT(double[] aHeights, double aPixelWidth, double aPixelHeight, double[] aNormalSFCT) {
    // a b    (north is up)
    // c d
    double a = aHeights[0], b = aHeights[1], c = aHeights[2], d = aHeights[3];
    // The east slope averages the two row differences over one pixel width: a = 10, b = 12, c = 8,
    // d = 10 with 1 m pixels give (2 + 2) / 2 = 2.
    double east_slope = ((b - a) + (d - c)) / (2 * aPixelWidth);
    // Rows run south, so the northern sample minus the southern one is the rise to the north; any
    // NaN sample makes a slope NaN and the normal unknown.
    double north_slope = ((a - c) + (b - d)) / (2 * aPixelHeight);
    return NormalUtil.normal(east_slope, north_slope, aNormalSFCT);
  }

  @Override
  public String toString() {
    return "2x2 normal provider";
  }
}
