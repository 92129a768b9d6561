/*
 * Wraps any ILcdCurve so it can be treated as an AreaShape, forwarding every call unchanged to the
 * wrapped curve, with no change of direction. ShapeUtils.adaptCurve uses it for Geometry2D and
 * circle curves. ShapeUtils.getRingOrientation reports those curves as clockwise.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Curve wrapper that delegates calls to an inner {@code AnnotationShape}, but is
 * also an {@code AreaShape}.
 */
public class DelegatingCurve implements AreaShape {
  /**
   * Not final because clone replaces it with a cloned curve.
   */
  private ILcdCurve delegate;

  public DelegatingCurve(ILcdCurve annotationShape) {
    this.delegate = annotationShape;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return delegate.getStartPoint();
  }

  @Override
  public double getTangent2D(double t) {
    return delegate.getTangent2D(t);
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public boolean contains2D(double x, double y) {
    return delegate.contains2D(x, y);
  }

  @Override
  public String getInterpolation() {
    return delegate.getInterpolation();
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return delegate.contains3D(x, y, z);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return delegate.getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return delegate.getEndTangent2D();
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return delegate.contains3D(aPoint);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aStartPt, ILcdPoint aEndPt) {
    return delegate.getLineSegmentIntersectionCount(aStartPt, aEndPt);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return delegate.contains2D(aPoint);
  }

  @Override
  public double getStartTangent2D() {
    return delegate.getStartTangent2D();
  }

  @Override
  public double getLength2D(double fromFraction, double toFraction) {
    return delegate.getLength2D(fromFraction, toFraction);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return delegate.getFocusPoint();
  }

  @Override
  public void computePointSFCT(double aFactor, ILcd3DEditablePoint aResult) {
    delegate.computePointSFCT(aFactor, aResult);
  }

  @Override
  public Object clone() {
    try {
      DelegatingCurve clone = (DelegatingCurve) super.clone();
      // The clone wraps its own clone of the inner curve instead of sharing the original's
      // instance.
      clone.delegate = (ILcdCurve) delegate.clone();
      return clone;
    } catch (CloneNotSupportedException aE) {
      // The checked exception is rethrown as an unchecked one without its cause.
      throw new RuntimeException("Could not clone.");
    }
  }
}
