/*
 * Polyline shape that stores no points of its own. Each point read, insert and removal shown here
 * is forwarded to a wrapped PointList. getPoint goes through getPointAt, which casts the
 * delegate's point. copy and clone both start from a superclass clone and then swap in a copy of
 * the point list made by AbstractShapeBuilder. The copy therefore never shares point storage with
 * the original.
 */
package com.luciad.internal.fusion.core.points;

/**
 * Implementation of {@link PolylineShape} that wraps a {@link com.luciad.internal.fusion.core.points.PointList}.
 */
class XYPolyline extends com.luciad.internal.shape.a.m implements PolylineShape {

  /**
   * Not final, because copy replaces it on the cloned instance.
   */
  private PointList delegate;

  XYPolyline(PointList aDelegate) {
    super();
    delegate = aDelegate;
  }

  public com.luciad.shape.b.x getPointAt(int aIndex) {
    // Throws ClassCastException if the delegate returns a point of another type.
    return (com.luciad.shape.b.x) delegate.getPoint(aIndex);
  }

  @Override
  public int getPointCount() {
    return delegate.getPointCount();
  }

  @Override
  public void insert3DPoint(int aPointIndex, double aX, double aY, double aZ) {
    delegate.insert3DPoint(aPointIndex, aX, aY, aZ);
  }

  @Override
  public void removePointAt(int aIndex) {
    delegate.removePointAt(aIndex);
  }

  @Override
  public void insert2DPoint(int aPointIndex, double aX, double aY) {
    delegate.insert2DPoint(aPointIndex, aX, aY);
  }

  @Override
  public double getX(int aIndex) {
    return delegate.getX(aIndex);
  }

  @Override
  public double getY(int aIndex) {
    return delegate.getY(aIndex);
  }

  @Override
  public double getZ(int aIndex) {
    return delegate.getZ(aIndex);
  }

  @Override
  public void getPointSFCT(int aIndex, com.luciad.shape.b.x aTargetPoint) {
    delegate.getPointSFCT(aIndex, aTargetPoint);
  }

  public XYPolyline copy() {
    // The superclass clone still points at the same delegate, so the next line must replace it.
    XYPolyline copy = (XYPolyline) super.clone();
    copy.delegate = AbstractShapeBuilder.copyPointList(delegate);
    return copy;
  }

  @Override
  public String toString() {
    return AbstractShapeBuilder.describe("XYPolyline", this);
  }

  @Override
  public Object clone() {
    // clone routes through copy, so a subclass that overrides copy also changes clone.
    return copy();
  }

  @Override
  public com.luciad.shape.ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return getPointAt(aIndex);
  }
}
