package com.luciad.view.map.multilevelgrid;

/**
 * This interface represents a grid coordinate. This coordinate is
 * an extension of the {@link ILcdMultilevelGridCoordinate}, where level values can be set.
 */
public interface ILcdEditableMultilevelGridCoordinate extends ILcdMultilevelGridCoordinate {

  /**
   * Sets the coordinate on the given level and axis to the specified value.
   *
   * @param pLevel      The level for which to set the coordinate.
   * @param pAxis       The axis for which to set the coordinate.
   * @param pCoordinate The coordinate value.
   */
  void setCoordinate(int pLevel, int pAxis, int pCoordinate);

  /**
   * Sets the number of coordinate levels for this coordinate.
   *
   * @param pLevelCount The number of coordinate levels.
   */
  void setCoordinateLevelCount(int pLevelCount);
}
