package com.luciad.shape;

/**
 * Interface for a class that represents a polygon with a value.
 */
public interface ILcdValuedPolygon extends ILcdBounded {
  /**
   * Returns the projected polygon.
   * @return the projected polygon.
   */
  ILcdPolygon getProjectedPolygon();

  /**
   * Returns the value that is associated with the polygon.
   * @return the value that is associated with the polygon.
   */
  double getPolygonValue();
}
