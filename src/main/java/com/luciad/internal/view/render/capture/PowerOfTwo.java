package com.luciad.internal.view.render.capture;

/**
 * This class provides some of the bit magic used to compute our favorite
 * numbers, power of two.
 */
public class PowerOfTwo {

  /**
   * This class should only have static methods.
   */
  private PowerOfTwo() {
  }

  /**
   * Returns the next power of two larger or equal to the given aValue.
   *
   * @param aValue The value for which to return the next power of two.
   * @return the next power of two larger or equal to the given value.
   */
  public static int roundUpToPowerOfTwo(int aValue) {
    // Decrementing first keeps exact powers: 8 becomes 7, which smears to 7, then +1 gives 8.
    // Example: 5 becomes 4, smears to 7, and gives 8.
    aValue--;
    aValue |= aValue >> 1;
    aValue |= aValue >> 2;
    aValue |= aValue >> 4;
    aValue |= aValue >> 8;
    // 0 and negative inputs give 0. Inputs above 2^30 overflow to Integer.MIN_VALUE.
    aValue |= aValue >> 16;
    aValue++;
    return aValue;
  }

  /**
   * Returns the power of two closest to the given aValue, but not smaller than the given aMinimum.
   *
   * @param aValue   The value for which to return the closest power of two.
   * @param aMinimum The minimum value that we will allow to be returned.
   * @return the power of two closest to the given value, and at least the given aMinimum.
   */
  public static int closestPowerOfTwo(int aValue, int aMinimum) {
    //First get the next power of two at least bigger then aValue.
    final int rounded = roundUpToPowerOfTwo(Math.max(aValue, aMinimum));
    //Then get the next power of two smaller then aValue
    final int lower = rounded / 2;
    //If too small compared to the given minimum, return the upper value.
    if (lower < aMinimum)
      return rounded;
    //else return the value that is closest to the given value.
    int upperDiff = Math.abs(rounded - aValue);
    // On a tie, lower wins: a value of 6 between 4 and 8 gives 4, unless 4 is below the minimum.
    int lowerDiff = Math.abs(lower - aValue);
    return upperDiff < lowerDiff ? rounded : lower;
  }
}
