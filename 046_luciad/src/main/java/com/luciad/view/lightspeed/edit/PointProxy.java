package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.PointShape2D;

/**
 * Point view of the wrapped shape with its height forced to zero.
 */
class PointProxy extends DelegatingPoint {

  final PointShape2D shape;
  final ShapeEditor owner;

  PointProxy(ShapeEditor owner, PointShape2D shape) {
    this.owner = owner;
    this.shape = shape;
  }

  protected ILcdPoint getPoint() {
    return shape;
  }

  /**
   * Reports height zero whatever the wrapped shape's height is.
   */
  @Override
  public double getZ() {
    return 0;
  }
}
