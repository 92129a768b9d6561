package com.luciad.shape.geodesic;

import com.luciad.shape.ILcdShape;

/**
 * A {@link ShapeWrapper} whose base shape and Z range can be set.
 */
public interface SettableZRangeShape extends ShapeWrapper {

  /**
   * Sets a base shape.
   *
   * @param shape a new Shape to wrap with this wrapper
   */
  void setBaseShape(ILcdShape shape);

  /**
   * Sets minimal Z coordinate of this shape.
   *
   * @param aZ the minimum z coordinate, defining the set of z coordinates of this shape.
   */
  void setMinimumZ(double aZ);

  /**
   * Sets maximal Z coordinate of this shape.
   *
   * @param aZ the maximum z coordinate, defining the set of z coordinates of this shape.
   */
  void setMaximumZ(double aZ);
}
