package com.luciad.view.lightspeed.edit;

import com.luciad.internal.view.axishandles.LazyCircle;
import com.luciad.shape.shape3D.Movable3D;
import com.luciad.shape.shape3D.Sphere;

abstract class CircleEditorBase extends LazyCircle {

  private final Sphere circle;

  /**
   * Creates a CircleEditorBase that uses a {@link Sphere} as a
   * template for the {@link LazyCircle} model objects it creates.
   *
   * @param aCircle a template circle
   */
  public CircleEditorBase(Sphere aCircle) {
    circle = aCircle;
  }

  @Override
  protected double computeRadius() {
    return circle.getRadius();
  }

  @Override
  protected com.luciad.shape.ILcdPoint computeCenter() {
    // Works on a clone so the template sphere is never changed; z is forced to 0 so the circle
    // lies flat.
    Movable3D center = circle.getCenter().cloneAs3DEditablePoint();
    center.move3D(center.getX(), center.getY(), 0);
    return center;
  }
}
