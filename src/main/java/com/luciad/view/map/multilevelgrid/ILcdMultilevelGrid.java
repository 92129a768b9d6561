package com.luciad.view.map.multilevelgrid;

import com.luciad.shape.ILcdBounded;

/**
 * Interface that models the division of a bounded area into a grid with one or
 * more nested levels. On each level, each axis is divided in a number of divisions,
 * as returned by {@link #getDivisions(int, int)}.
 * <pre>
 * ILcdMultilevelGrid.Y_AXIS
 *   ^
 *   |
 *   |
 *    ---> ILcdMultilevelGrid.X_AXIS
 * 0,0
 * </pre>
 */
public interface ILcdMultilevelGrid extends ILcdBounded {

  /**
   * This index represents X-axis of the multilevel grid.
   */
  public static final int X_AXIS = 0;

  /**
   * This index represents Y-axis of the multilevel grid.
   */
  public static final int Y_AXIS = 1;

  /**
   * Returns the number of grid levels in this multilevel grid.
   *
   * @return The number of levels in this grid.
   *
   * @see #getDivisions(int, int)
   */
  public int getLevelCount();

  /**
   * Returns the number of divisions at the given level along the given axis.
   *
   * @param pLevel    The level for which to return the number of divisions. May not be negative
   *                  and should be less than {@link #getLevelCount() levelCount}.
   * @param pAxis     the axis, {@link #X_AXIS} or {@link #Y_AXIS}
   * @return The number of divisions at the given level and axis.
   */
  public int getDivisions(int pLevel, int pAxis);
}
