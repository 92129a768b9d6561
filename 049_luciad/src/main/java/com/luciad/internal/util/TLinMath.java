package com.luciad.internal.util;

/**
 * Collection of useful static methods.
 */
public class TLinMath {

  /**
   * Not instantiable; all members are static.
   */
  private TLinMath() {
  }

  /**
   * Clamps an int value between a lower and an upper bound.
   *
   * @param aValue value to clamp between
   * @param aMin   lower bound
   * @param aMax   upper bound
   * @return {@code aValue} if {@code aMin <= aValue <= aMax}, {@code aMin} if {@code aValue < aMin},
   * or {@code aMax} if {@code aValue > aMax}.
   */
  public static int clamp(int aValue, int aMin, int aMax) {
    // If aMin is greater than aMax, the lower test wins first: clamp(5, 10, 0) returns 10, while
    // clamp(20, 10, 0) returns 0.
    return (aValue < aMin) ? aMin : (aValue > aMax) ? aMax : aValue;
  }

  /**
   * Clamps a long value between a lower and an upper bound.
   *
   * @param aValue value to clamp between
   * @param aMin   lower bound
   * @param aMax   upper bound
   * @return {@code aValue} if {@code aMin <= aValue <= aMax}, {@code aMin} if {@code aValue < aMin},
   * or {@code aMax} if {@code aValue > aMax}.
   */
  public static long clamp(long aValue, long aMin, long aMax) {
    return (aValue < aMin) ? aMin : (aValue > aMax) ? aMax : aValue;
  }

  /**
   * Clamps an float value between a lower and an upper bound.
   *
   * @param aValue value to clamp between
   * @param aMin   lower bound
   * @param aMax   upper bound
   * @return {@code aValue} if {@code aMin <= aValue <= aMax}, {@code aMin} if {@code aValue < aMin},
   * or {@code aMax} if {@code aValue > aMax}.
   */
  public static float clamp(float aValue, float aMin, float aMax) {
    // A NaN value fails both comparisons and is returned unchanged, and a NaN bound never takes
    // effect.
    return (aValue < aMin) ? aMin : (aValue > aMax) ? aMax : aValue;
  }

  /**
   * Clamps an double value between a lower and an upper bound.
   *
   * @param aValue value to clamp between
   * @param aMin   lower bound
   * @param aMax   upper bound
   * @return {@code aValue} if {@code aMin <= aValue <= aMax}, {@code aMin} if {@code aValue < aMin},
   * or {@code aMax} if {@code aValue > aMax}.
   */
  public static double clamp(double aValue, double aMin, double aMax) {
    // As with floats, NaN passes through unclamped.
    return (aValue < aMin) ? aMin : (aValue > aMax) ? aMax : aValue;
  }
}
