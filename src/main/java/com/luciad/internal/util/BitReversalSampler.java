package com.luciad.internal.util;

/**
 * Utility class used to determine whether a point on an area should be selected for drawing. This is done by
 * calculating the bit-reversal of the index of the region the pixel falls in, which yields a quasi-random value,
 * and comparing it with the relative value of the position. The area is indexed in regions of 101 per row.
 */
public class BitReversalSampler {

  private BitReversalSampler() {
  }

  /**
   * Calculates whether some x,y pair should be selected based on a bit reversal quasi-random distribution.
   *
   * @param aX   The X coordinate of the pixel
   * @param aY   The Y-coordinate of the pixel
   * @param aTns TNS value of the position
   * @return Whether the pixel should be drawn or not.
   */
  public static boolean isSelected( int aX, int aY, double aTns, int aScreenWidth, int aScreenHeight, double aMinTNS, double aMaxTNS ) {
    // aScreenWidth and aScreenHeight are region sizes, with 101 regions per row. Example: (250,
    // 130) in 100 by 100 regions gives 2 + 101 * 1 = 103. A zero size throws ArithmeticException.
    int idx = aX / aScreenWidth + 101 * ( aY / aScreenHeight );
    int bitReverse = 0;
    int bitLength = 0;
    // This reverses the used bits. Example: 6 (110) gives 3 (011) over 3 bits, so 3 / 8 = 0.375.
    // Index 0 skips the loop and gives 0.
    while ( idx != 0 ) {
      bitReverse <<= 1;
      bitReverse |= ( idx & 1 );
      idx >>>= 1;
      bitLength++;
    }
    double value = ( double ) bitReverse / ( 1 << bitLength );
    // A point is selected when its normalized TNS exceeds the quasi-random value. With a value of
    // 0, anything above aMinTNS is selected.
    return ( aTns - aMinTNS ) > ( ( aMaxTNS - aMinTNS ) * value );
  }
}
