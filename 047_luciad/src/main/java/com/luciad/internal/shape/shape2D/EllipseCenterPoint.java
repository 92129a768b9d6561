package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;

/**
 * Utility class that updates the bounds of its ellipse, every time the center of the point is moved.
 */
class EllipseCenterPoint extends MutablePoint2D {

  final RotatedEllipse ellipse;

  public EllipseCenterPoint(RotatedEllipse aEllipse, double aX, double aY) {
    super(aX, aY);
    this.ellipse = aEllipse;
  }

  public EllipseCenterPoint(RotatedEllipse aEllipse, ILcdPoint aCenter) {
    super(aCenter);
    this.ellipse = aEllipse;
  }

  @Override
  public void move2D(double aDX, double aDY) {
    // The point is moved first and the ellipse caches are cleared afterwards, so anything
    // recomputed uses the new center.
    super.move2D(aDX, aDY);
    ellipse.params.invalidateBounds();
    ellipse.clearCache();
  }

}
