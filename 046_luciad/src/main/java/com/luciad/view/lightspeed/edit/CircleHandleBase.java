package com.luciad.view.lightspeed.edit;

import com.luciad.internal.view.axishandles.LazyCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Circle3D;
import com.luciad.shape.shape3D.Movable3D;

abstract class CircleHandleBase extends LazyCircle {

  private final Circle3D circle;

  public CircleHandleBase(Circle3D aBaseCircle) {
    circle = aBaseCircle;
  }

  @Override
  protected double computeRadius() {
    return circle.getRadius();
  }

  @Override
  protected ILcdPoint computeCenter() {
    // The z is forced to 0 while x and y are kept, so the handle center always lies at height 0.
    Movable3D result = circle.getCenter().cloneAs3DEditablePoint();
    result.move3D(result.getX(), result.getY(), 0.0);
    return result;
  }
}
