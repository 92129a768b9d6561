/*
 * Georef grid levels ordered coarsest first. Declaration order equals the index, and
 * GeorefLevelStyle relies on this when it scans values() and when it compares indexes for
 * coarseness.
 */
package com.luciad.internal.view.grid;

import com.luciad.internal.util.EnumUtils;

/**
 * <p>
 * Levels are visible rectangular grid levels that follow the reference Georef specification.
 * 0 = 15 degrees, 1 = 1 degree, 2 = 10 minutes, 3 = 1 minute, 4 = 1/10 minutes, 5 = 1/100 minutes,...
 * </p>
 */
public enum GridLevel {
  SQUARES_15_DEGREES(0, 15, 0), SQUARES_1_DEGREE(1, 1, 0), SQUARES_10_MINUTES(2, 0, 10), SQUARES_1_MINUTE(3, 0, 1), SQUARES_1_OVER_10_MINUTES(4, 0, 0.1), SQUARES_1_OVER_100_MINUTES(5, 0,
                                                                                                                                                                            0.01), SQUARES_1_OVER_1000_MINUTES(
    6,
    0,
    0.001), SQUARES_1_OVER_10000_MINUTES(7, 0, 0.0001);

  private final int index;
  private final double degrees;
  private final double minutes;

  GridLevel(int index, double degrees, double minutes) {
    this.index = index;
    this.degrees = degrees;
    this.minutes = minutes;
  }

  /**
   * Minutes are converted to degrees: SQUARES_10_MINUTES gives 10/60, about 0.1667, and
   * SQUARES_15_DEGREES gives 15.
   */
  public double getSizeInDegrees() {
    return degrees + ( minutes / 60 );
  }

  public int getIndex() {
    return index;
  }

  public GridLevel previous() {
    return EnumUtils.previous( this );
  }
}
