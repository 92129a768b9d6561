package com.luciad.internal.reference;

/**
 * Miscellaneous constants for reference objects.
 */
public final class ReferenceConstants {

  /**
   * False easting.
   */
  public static final double FALSE_EASTING = 2_000_000;

  /**
   * False northing.
   */
  public static final double FALSE_NORTHING = 2_000_000;

  /**
   * Scale factor.
   */
  public static final double SCALE_FACTOR = 0.994;

  /**
   * Unit scale.
   */
  public static final double UNIT_SCALE = 1d;

  /**
   * Zero offset.
   */
  public static final double ZERO_OFFSET = 0d;

  /**
   * A private constructor prevents instances; the class only holds constants.
   */
  private ReferenceConstants() {
  }
}
