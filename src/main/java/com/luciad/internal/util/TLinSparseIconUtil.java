/*
 * Decides per grid cell whether a sparse icon is drawn, so that higher strength draws more cells.
 */
package com.luciad.internal.util;

public class TLinSparseIconUtil {

  private TLinSparseIconUtil() {
  }

  public static boolean shouldDraw(int aX, int aY, double aStrength, int aDeltaX, int aDeltaY, double aMinStrengthPercentage, double aMaxStrengthPercentage) {
    int x = aX / aDeltaX;
    int y = aY / aDeltaY;

    // bit mirror x+101*y
    int n = x + 101 * y;
    int r = 0;
    int count = 0;
    while (n != 0) {
      r = (r << 1) | (n & 1);
      n = n >>> 1;
      count++;
    }

    // Example: cell index 6 (110) mirrors to 3 over 3 bits, giving f = 3/8.
    double f = (double) r / (1 << count);
    return aStrength - aMinStrengthPercentage > (aMaxStrengthPercentage - aMinStrengthPercentage) * f;
  }

}
