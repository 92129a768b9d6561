package com.luciad.internal.view.map.grid;

/**
 * Interface for an object that represents a grid line (e.g. a meridian, or a parallel).
 */
public interface ILinGridLine {

  /**
   * Returns this grid line's axis in the grid.
   */
  public ELinGridAxis getAxis();

  /**
   * Returns the line's coordinate in the grid. Depending on the axis, the value might denote the latitude or longitude.
   */
  public double getLineCoordinate();

}
