/*
 * Computes the terrain normal from the 3 x 3 samples around the pixel with weighted differences
 * across the outer columns and rows; the centre sample e is not used.
 */
package com.luciad.tea.hypsometry;

import java.awt.Rectangle;

/**
 * Normal provider that derives a terrain normal from a 3 x 3 matrix of elevation samples around
 * the pixel (Horn's weighted differences: the direct neighbours count twice, the diagonal ones
 * once), which smooths out noise in the elevation data.
 */
public class TLcdHypsometric3x3NormalProvider implements ILcdHypsometricNormalProvider {

  private static final Rectangle FOOT_PRINT = new Rectangle(-1, -1, 3, 3);

  @Override
  public Rectangle getFootPrint() {
    return FOOT_PRINT;
  }

  @Override
  public boolean retrieveNormalSFCT(double[] aHeights, double aPixelWidth, double aPixelHeight, double[] aNormalSFCT) {
    // a b c
    // d e f    (north is up)
    // g h i
    double a = aHeights[0], b = aHeights[1], c = aHeights[2];
    double d = aHeights[3], f = aHeights[5];
    double g = aHeights[6], h = aHeights[7], i = aHeights[8];
    // Columns c and a lie two pixels apart and the weights 1, 2, 1 add up to 4, hence the 8: a
    // plane rising 1 m per 1 m pixel to the east gives (2 + 4 + 2) / 8 = 1.
    double east_slope = ((c + 2 * f + i) - (a + 2 * d + g)) / (8 * aPixelWidth);
    // The top row is the northern one, so the top minus the bottom row is the rise to the north;
    // any NaN sample makes the normal unknown.
    double north_slope = ((a + 2 * b + c) - (g + 2 * h + i)) / (8 * aPixelHeight);
    return NormalUtil.normal(east_slope, north_slope, aNormalSFCT);
  }

  @Override
  public String toString() {
    return "3x3 normal provider";
  }
}
