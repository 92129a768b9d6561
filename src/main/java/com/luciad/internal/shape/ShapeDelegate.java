/*
 * Wraps an Ellipse2D2 and forwards its shape and point-list queries unchanged. It forwards the
 * ILcdCache methods too, when the wrapped object supports them. It also carries curve methods
 * (start and end point, tangents, length, point at a fraction, interpolation, intersection count),
 * each of which casts the wrapped object to ILcdCurve; CurveDelegate2 extends this class to
 * implement ILcdCurve through them. clone copies the wrapped object as well, and equals and
 * hashCode depend only on that object.
 */
package com.luciad.internal.shape;

import java.util.Objects;

/**
 * Internal only.
 * Base class for delegate implementations for {@link com.luciad.shape.Ellipse2D2}.
 */
class ShapeDelegate implements com.luciad.shape.Ellipse2D2, com.luciad.util.ILcdCache {
  /**
   * Protected so that subclasses such as CurveDelegate2 can reach the wrapped object. It is set by
   * the constructor and replaced only in clone.
   */
  protected com.luciad.shape.Ellipse2D2 delegate;

  public ShapeDelegate(com.luciad.shape.Ellipse2D2 aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return delegate.getFocusPoint();
  }

  @Override
  public boolean contains2D(com.luciad.shape.ILcdPoint aShape) {
    return delegate.contains2D(aShape);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return delegate.contains2D(x, y);
  }

  @Override
  public boolean contains3D(com.luciad.shape.ILcdPoint aShape) {
    return delegate.contains3D(aShape);
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return delegate.contains3D(x, y, z);
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // Caching is optional: when the wrapped object is not an ILcdCache, the entry is dropped.
    if (delegate instanceof com.luciad.util.ILcdCache) {
      ((com.luciad.util.ILcdCache) delegate).insertIntoCache(aKey, aObject);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    if (delegate instanceof com.luciad.util.ILcdCache) {
      // A null here means either that there is no entry for the key or that the wrapped object has
      // no cache.
      return ((com.luciad.util.ILcdCache) delegate).getCachedObject(aKey);
    } else {
      return null;
    }
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    if (delegate instanceof com.luciad.util.ILcdCache) {
      return ((com.luciad.util.ILcdCache) delegate).removeCachedObject(aKey);
    } else {
      return null;
    }
  }

  @Override
  public void clearCache() {
    if (delegate instanceof com.luciad.util.ILcdCache) {
      ((com.luciad.util.ILcdCache) delegate).clearCache();
    }
  }

  @Override
  public Object clone() {
    try {
      ShapeDelegate o = (ShapeDelegate) super.clone();
      // Clones the wrapped object as well, so the copy and the original never share it. The cast
      // requires that object's clone to return an Ellipse2D2.
      o.delegate = (com.luciad.shape.Ellipse2D2) delegate.clone();
      return o;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Requires exactly the same class, so a CurveDelegate2 and a ShapeDelegate around the same
    // object are not equal.
    if (obj == null ||
        getClass() != obj.getClass()) {
      return false;
    }

    ShapeDelegate that = (ShapeDelegate) obj;
    return Objects.equals(delegate, that.delegate);
  }

  @Override
  public int hashCode() {
    // Uses the wrapped object's hash code, which matches equals because equals compares only the
    // wrapped objects.
    return delegate.hashCode();
  }

  @Override
  public int getPointCount() {
    return delegate.getPointCount();
  }

  @Override
  public com.luciad.shape.ILcdPoint getPoint(int anInt) throws IndexOutOfBoundsException {
    return delegate.getPoint(anInt);
  }

  public com.luciad.shape.ILcdPoint getStartPoint() {
    // Each curve method casts the wrapped object, so it throws ClassCastException unless the
    // wrapped Ellipse2D2 is also an ILcdCurve.
    return ((com.luciad.shape.ILcdCurve) delegate).getStartPoint();
  }

  public com.luciad.shape.ILcdPoint getEndPoint() {
    return ((com.luciad.shape.ILcdCurve) delegate).getEndPoint();
  }

  public double getStartTangent2D() {
    return ((com.luciad.shape.ILcdCurve) delegate).getStartTangent2D();
  }

  public double getEndTangent2D() {
    return ((com.luciad.shape.ILcdCurve) delegate).getEndTangent2D();
  }

  public double getTangent2D(double aSegmentFraction) {
    // Handling of the fraction, including values outside 0 to 1, is left to the wrapped curve.
    return ((com.luciad.shape.ILcdCurve) delegate).getTangent2D(aSegmentFraction);
  }

  public double getLength2D(double aFromSegmentFraction, double aToSegmentFraction) {
    return ((com.luciad.shape.ILcdCurve) delegate).getLength2D(aFromSegmentFraction, aToSegmentFraction);
  }

  /**
   * Writes the result into aResult instead of returning a point. If the cast fails, nothing is
   * written.
   */
  public void computePointSFCT(double aSegmentFraction, com.luciad.shape.shape3D.ILcd3DEditablePoint aResult) {
    ((com.luciad.shape.ILcdCurve) delegate).computePointSFCT(aSegmentFraction, aResult);
  }

  public String getInterpolation() {
    return ((com.luciad.shape.ILcdCurve) delegate).getInterpolation();
  }

  public int getLineSegmentIntersectionCount(com.luciad.shape.ILcdPoint aLineStart, com.luciad.shape.ILcdPoint aLineEnd) {
    return ((com.luciad.shape.ILcdCurve) delegate).getLineSegmentIntersectionCount(aLineStart, aLineEnd);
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
  public void getPointSFCT(int aIndex, com.luciad.shape.shape3D.ILcd3DEditablePoint aEditablePoint) {
    // Fills aEditablePoint in place with point aIndex of the wrapped object.
    delegate.getPointSFCT(aIndex, aEditablePoint);
  }

}
