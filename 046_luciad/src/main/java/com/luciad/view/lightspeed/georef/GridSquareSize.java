/*
 * Lists the public grid square sizes, declared from 15 degrees down to one ten-thousandth of a
 * minute, and each wraps the internal resolution constant of the same name.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.georef.labels.GridSquareResolution;

/**
 * The supported sizes of a grid square.
 */
public enum GridSquareSize {
  /**
   * The biggest size of grid squares.
   */
  SQUARES_15_DEGREES(GridSquareResolution.SQUARES_15_DEGREES),
  SQUARES_1_DEGREE(GridSquareResolution.SQUARES_1_DEGREE),
  SQUARES_10_MINUTES(GridSquareResolution.SQUARES_10_MINUTES),
  SQUARES_1_MINUTE(GridSquareResolution.SQUARES_1_MINUTE),
  SQUARES_1_OVER_10_MINUTES(GridSquareResolution.SQUARES_1_OVER_10_MINUTES),
  SQUARES_1_OVER_100_MINUTES(GridSquareResolution.SQUARES_1_OVER_100_MINUTES),
  SQUARES_1_OVER_1000_MINUTES(GridSquareResolution.SQUARES_1_OVER_1000_MINUTES),
  SQUARES_1_OVER_10000_MINUTES(GridSquareResolution.SQUARES_1_OVER_10000_MINUTES);

  private final GridSquareResolution internalSize;

  GridSquareSize(GridSquareResolution squareSize) {
    internalSize = squareSize;
  }

  /**
   * Package-private, so code outside this package sees only the public constants; the style
   * builder reads it when turning sizes into label keys.
   */
  GridSquareResolution getInternalSize() {
    return internalSize;
  }
}
