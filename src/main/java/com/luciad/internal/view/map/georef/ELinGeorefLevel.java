package com.luciad.internal.view.map.georef;

/**
 * All possible grid levels of the Georef grid.
 */
public enum ELinGeorefLevel {

  /**
   * Ordinals must match the grid level numbers, because TLinGeorefGridData indexes values() by
   * grid level and treats the last constant as the finest cell size.
   */
  SQUARES_15_DEGREES(0, 15, 0),
  SQUARES_1_DEGREE(1, 1, 0),
  SQUARES_10_MINUTES(2, 0, 10),
  SQUARES_1_MINUTE(3, 0, 1),
  SQUARES_1_OVER_10_MINUTES(4, 0, 1. / 10.),
  SQUARES_1_OVER_100_MINUTES(5, 0, 1. / 100.),
  SQUARES_1_OVER_1000_MINUTES(6, 0, 1. / 1000.),
  SQUARES_1_OVER_10000_MINUTES(7, 0, 1. / 10000.);

  private final int gridLevel;
  private final double degrees;
  private final double minutes;

  ELinGeorefLevel(int aGridLevel, double aDegrees, double aMinutes) {
    gridLevel = aGridLevel;
    degrees = aDegrees;
    minutes = aMinutes;
  }

  /**
   * @return The cell size of this grid level expressed in degrees.
   */
  public double getDegrees() {
    // For example, SQUARES_10_MINUTES gives 0 + 10 / 60 = 0.1667 degrees, and
    // SQUARES_1_OVER_100_MINUTES gives 0.01 / 60 degrees.
    return degrees + minutes / 60.0;
  }

  /**
   * @return The grid level of this Georef level: a number starting from 0.
   */
  public int getGridLevel() {
    return gridLevel;
  }

}
