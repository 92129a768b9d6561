package com.luciad.shape.geodesic;

import com.luciad.shape.ILcdShape;

/**
 * A shape that wraps a base shape and defines the range of z-values for which the shape is contained.
 */
public interface ShapeWrapper extends ILcdShape {

  /**
   * Returns the base shape of this shape.
   *
   * @return the base of this shape.
   */
  ILcdShape getBaseShape();

  /**
   * Returns minimal Z coordinate of this shape.
   *
   * @return the minimum Z coordinate, defining the set of Z coordinates of this shape.
   */
  double getMinimumZ();

  /**
   * Returns maximal Z coordinate of this shape.
   *
   * @return the maximum Z coordinate, defining the set of Z coordinates of this shape.
   */
  double getMaximumZ();
}
