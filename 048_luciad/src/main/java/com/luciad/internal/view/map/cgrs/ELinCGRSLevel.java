package com.luciad.internal.view.map.cgrs;

import com.luciad.internal.util.TLinEnumUtil;

/**
 * The different levels of the CGRS Grid.
 *
 */
public enum ELinCGRSLevel {

  /**
   * Declaration order matters: getPreviousLevel steps back through it, and callers treat the last
   * constant as the densest level.
   */
  OUTLINE(0,0,0),
  CELLS_30_MINUTES(1,0,30),
  KEYPADS_10_MINUTES(2,0,10),
  QUADRANTS_5_MINUTES(3,0,5);


  private final int gridLevel;

  /**
   * The amount of degrees between grid lines at this grid level.
   */
  private final double degrees;

  /**
   * The amount of minutes between grid lines at this grid level.
   */
  private final double minutes;

  ELinCGRSLevel(int aGridLevel, double aDegrees, double aMinutes) {
    gridLevel = aGridLevel;
    degrees = aDegrees;
    minutes = aMinutes;
  }

  /**
   * Returns the amount of degrees and minutes between grid lines at this level.
   *
   * @return The grid spacing in degrees.
   */
  public double getSpacing() {
    // Spacing in decimal degrees, e.g. QUADRANTS_5_MINUTES gives 0 + 5/60 ≈ 0.0833 and
    // CELLS_30_MINUTES gives 0.5. OUTLINE gives 0.
    return degrees + minutes/60.0;
  }

  /**
   * Returns the level of this grid, between 0 and 3.
   * <br>
   * Level 0 represents the grid's outline.
   * Level 1 represents the 30 minute grid.
   * Level 2 represents the 10 minute grid.
   * Level 3 represents the 5 minute grid.
   *
   * @return The grid level from 0 to 3.
   * @see #OUTLINE
   * @see #CELLS_30_MINUTES
   * @see #KEYPADS_10_MINUTES
   * @see #QUADRANTS_5_MINUTES
   */
  public int getGridLevel() {
    return gridLevel;
  }

  public ELinCGRSLevel getPreviousLevel() {
    return (ELinCGRSLevel) TLinEnumUtil.previousEnumValue(this);
  }
}
