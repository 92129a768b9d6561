package com.luciad.internal.view;

/**
 * MGRS Level.
 * Levels indicate the precision of the grid. Higher levels are more accurate.
 */

public enum ELinMGRSLevel {
  /**
   * General grid zones - South Pole, North Pole, UTM grid zones.
   */
  ZONES,
  /**
   * Latitude bands.
   */
  BANDS,
  /**
   * 100km ^2 squares.
   */
  SQUARES_1000000M,
  /**
   * 10km ^2 squares.
   */
  SQUARES_100000M,
  /**
   * 1km ^2 squares.
   */
  SQUARES_10000M,
  /**
   * 100m ^2 squares.
   */
  SQUARES_1000M,
  /**
   * 10m ^2 squares.
   */
  SQUARES_100M,
  /**
   * 1m ^2 squares.
   */
  SQUARES_10M,
  /**
   * 0.1m ^2 squares.
   */
  SQUARES_1M
}
