/*
 * Adapts a GeodesicBufferedLine to the EllipsoidalSizedShape interface by forwarding every call to
 * it. The reported width is the line's buffer width, while setWidth goes to the line's setWidth.
 * Point editing, containment, bounds, the focus point and moves all act directly on the wrapped
 * line.
 */
package com.luciad.internal.symbology.common.support;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicBufferedLine;

import java.util.Objects;

final class GeodesicLineShape implements EllipsoidalSizedShape {
  private final GeodesicBufferedLine shape;

  /**
   * A null line is rejected here, so every later call can forward without a check.
   */
  GeodesicLineShape(GeodesicBufferedLine aShape) {
    Objects.requireNonNull(aShape);
    shape = aShape;

  }

  @Override
  public double getWidth() {
    // Reads getBufferWidth, the value the wrapped line reports for its buffer.
    return shape.getBufferWidth();
  }

  @Override
  public void setWidth(double aWidth) {
    shape.setWidth(aWidth);
  }

  @Override
  public Ellipsoid getEllipsoid() {
    return shape.getEllipsoid();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return shape.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint2DInModel) {
    return shape.contains2D(aPoint2DInModel);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return shape.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint3DInModel) {
    return shape.contains3D(aPoint3DInModel);
  }

  @Override
  public boolean contains3D(double aGeoX, double aGeoY, double aGeoZ) {
    return shape.contains3D(aGeoX, aGeoY, aGeoZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return shape.getBounds();
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    shape.translate2D(aDX, aDY);
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    shape.move2DPoint(aIndex, aX, aY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aDX, double aDY) {
    shape.translate2DPoint(aIndex, aDX, aDY);
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    shape.insert2DPoint(aIndex, aX, aY);
  }

  @Override
  public void removePointAt(int aIndex) {
    shape.removePointAt(aIndex);
  }

  @Override
  public int getPointCount() {
    return shape.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return shape.getPoint(aIndex);
  }

  @Override
  public void move2D(ILcdPoint aPoint) {
    shape.move2D(aPoint);
  }

  @Override
  public void move2D(double aX, double aY) {
    shape.move2D(aX, aY);
  }

  @Override
  public Object clone() {
    // Returns what the wrapped line's clone returns, not a new adapter around it.
    return shape.clone();
  }
}
