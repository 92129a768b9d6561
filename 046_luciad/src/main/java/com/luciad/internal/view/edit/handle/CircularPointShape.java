package com.luciad.internal.view.edit.handle;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.Circle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.VariableRadiusPolyline;
import com.luciad.shape.ViewBounds;
import com.luciad.shape.shape2D.EllipsoidCircle;

/**
 * Represents the circle around circular point handle.
 */
class CircularPointShape implements Circle {
  private final VariableRadiusPolyline shape;
  private final int index;
  private final Ellipsoid ellipsoid;

  public CircularPointShape(VariableRadiusPolyline aShape, int aIndex, Ellipsoid aEllipsoid) {
    shape = aShape;
    index = aIndex;
    ellipsoid = aEllipsoid;
  }

  /**
   * If the point list shrank after construction, this clamps to the last point. An exception while
   * reading the count falls back to index 0.
   */
  private int getClampedPointIndex() {
    try {
      return Math.min(shape.getPointList().getPointCount() - 1, index);
    } catch (Exception e) {
      return 0;
    }
  }

  @Override
  public ILcdPoint getCenter() {
    return shape.getPointList().getPoint(getClampedPointIndex());
  }

  @Override
  public double getRadius() {
    return shape.getRadius(getClampedPointIndex());
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  /**
   * A new EllipsoidCircle is built on every call, so containment and bounds always use the current
   * center and radius. Nothing is cached.
   */
  private Circle createCircle() {
    return new EllipsoidCircle(getCenter(), getRadius(), ellipsoid);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint2) {
    return createCircle().contains2D(aPoint2);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return createCircle().contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint3) {
    return createCircle().contains3D(aPoint3);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return createCircle().contains3D(aX, aY, aZ);
  }

  @Override
  public ViewBounds getBounds() {
    return createCircle().getBounds();
  }

  @Override
  public Object clone() {
    try {
      // The copy shares the same polyline and ellipsoid with this shape.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object: " + this, e);
    }
  }
}
