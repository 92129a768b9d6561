/*
 * Lists three GARS levels from coarsest to finest, each with an ascending level index and a
 * spacing given as degrees plus minutes.
 */
package com.luciad.internal.view.map.gars;

import com.luciad.internal.util.TLinEnumUtil;

/**
 * The levels resolutions for GARS grid.
 */
public enum ELinGARSLevel {
  CELLS_30_MINUTES(0, 0.0, 30.0),
  QUADRANTS_15_MINUTES(1, 0.0, 15.0),
  KEYPADS_5_MINUTES(2, 0.0, 5.0);

  private final int gridLevel;
  private final double degrees;
  private final double minutes;

  ELinGARSLevel(int aGridLevel, double aDegrees, double aMinutes) {
    gridLevel = aGridLevel;
    degrees = aDegrees;
    minutes = aMinutes;
  }

  public double getSpacing() {
    // In decimal degrees: 30 minutes gives 0.5, 15 gives 0.25 and 5 gives 1/12.
    return degrees + minutes / 60.0;
  }

  public int getGridLevel() {
    return gridLevel;
  }

  public ELinGARSLevel getPreviousLevel() {
    return TLinEnumUtil.previousEnumValue(this);
  }
}
