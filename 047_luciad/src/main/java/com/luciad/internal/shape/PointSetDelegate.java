/*
 * Wraps any ILcdShape and forwards to it the point access (count, points, x, y, z, filling an
 * editable point), the focus point, containment and bounds. Cache operations go through only if
 * the wrapped shape is an ILcdCache; otherwise they are ignored and lookups yield null. Each copy
 * made by clone holds its own clone of the wrapped shape. Two wrappers are equal when they are the
 * same class around equal shapes.
 */
package com.luciad.internal.shape;

import java.util.Objects;

/**
 * Internal only.
 * Delegate implementation for shapes, which wrap a {@link com.luciad.shape.Shape2}.
 * @see com.luciad.shape.Shape2
 */
class PointSetDelegate implements com.luciad.shape.ILcdShape, com.luciad.util.ILcdCache {
  /**
   * Package-private rather than private, so other classes in this package can read or replace the
   * wrapped shape directly. clone and every query use this field.
   */
  com.luciad.shape.ILcdShape delegate;

  PointSetDelegate(com.luciad.shape.ILcdShape aDelegate) {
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
  public Object clone() {
    try {
      PointSetDelegate o = (PointSetDelegate) super.clone();
      // The wrapped shape is cloned too. A shallow copy would let edits made through one wrapper
      // show in the other.
      o.delegate = (com.luciad.shape.ILcdShape) delegate.clone();
      return o;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public int getPointCount() {
    return delegate.getPointCount();
  }

  @Override
  public com.luciad.shape.ILcdPoint getPoint(int anInt) throws IndexOutOfBoundsException {
    // Valid indices run from 0 to the wrapped shape's getPointCount() - 1. Handling of an
    // out-of-range index is left to the wrapped shape.
    return delegate.getPoint(anInt);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (delegate instanceof com.luciad.util.ILcdCache) {
      ((com.luciad.util.ILcdCache) delegate).insertIntoCache(aKey, aObject);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    if (delegate instanceof com.luciad.util.ILcdCache) {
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
    // A shape that keeps no cache has nothing to clear, so in that case the call does nothing.
    if (delegate instanceof com.luciad.util.ILcdCache) {
      ((com.luciad.util.ILcdCache) delegate).clearCache();
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null ||
        getClass() != obj.getClass()) {
      return false;
    }

    PointSetDelegate that = (PointSetDelegate) obj;
    return Objects.equals(delegate, that.delegate);
  }

  @Override
  public int hashCode() {
    // Follows the wrapped shape's hash code, so it agrees with equals.
    return delegate.hashCode();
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
    // Fills aEditablePoint in place with the coordinates of point aIndex, rather than returning a
    // new point.
    delegate.getPointSFCT(aIndex, aEditablePoint);
  }

}
