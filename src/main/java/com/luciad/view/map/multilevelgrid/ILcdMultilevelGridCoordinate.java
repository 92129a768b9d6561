package com.luciad.view.map.multilevelgrid;

/**
 * This interface represents a grid coordinate. The grid coordinate consists
 * of several levels, where on each level, two coordinate axes can be used (an x- and y-axis).
 */

public interface ILcdMultilevelGridCoordinate {

  /**
   * Gets the coordinate on the given level and axis.
   *
   * @param pLevel The level for which to get the coordinate.
   * @param pAxis  The axis for which to get the coordinate.
   *
   * @return The coordinate on this level.
   */
  public int getCoordinate(int pLevel, int pAxis);

  /**
   * Returns the number of grid levels in this multilevel grid coordinate.
   *
   * @return The number of levels in this grid coordinate.
   */
  public int getCoordinateLevelCount();

  /**
   * Returns a clone of this coordinate. The returned coordinate
   * does not have to be of the same type.
   *
   * @return A clone of this coordinate as an <code>ILcdEditableMultilevelGridCoordinate</code>.
   */
  public ILcdEditableMultilevelGridCoordinate cloneAsEditableMultilevelCoordinate();
}
