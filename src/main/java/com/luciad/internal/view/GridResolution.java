/*
 * Grid resolutions, coarsest first. getValue returns the number in each SQUARES constant's name,
 * or -1 for ZONES and BANDS.
 */
package com.luciad.internal.view;

/**
 * Possible grid resolutions.
 *
 */
public enum GridResolution {
  ZONES(-1),
  BANDS(-1),
  SQUARES_1000000M(1000000),
  SQUARES_100000M(100000),
  SQUARES_10000M(10000),
  SQUARES_1000M(1000),
  SQUARES_100M(100),
  SQUARES_10M(10),
  SQUARES_1M(1);

  private final int gridValue;

  GridResolution(int aGridValue) {
    gridValue = aGridValue;
  }

  public int getValue() {
    return gridValue;
  }
}
