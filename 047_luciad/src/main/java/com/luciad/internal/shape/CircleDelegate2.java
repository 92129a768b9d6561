/*
 * Wraps a geodesic Circle and forwards every shape query (center, radius, focus point,
 * containment, bounds) to it unchanged. The ILcdCache methods reach the wrapped circle only when
 * it is itself an ILcdCache; otherwise inserts and clears are dropped and lookups return null.
 * clone copies the wrapper and then the circle, and both equality and hash code come from the
 * wrapped circle alone.
 */
package com.luciad.internal.shape;

import java.util.Objects;

/**
 * Internal only.
 * Delegate implementation for {@link com.luciad.shape.geodesic.Circle}.
 *
 * @see com.luciad.shape.geodesic.Circle
 */
class CircleDelegate2 implements com.luciad.shape.geodesic.Circle, com.luciad.util.ILcdCache {
  /**
   * The wrapped circle. The constructor keeps the given reference without copying, so later
   * changes to that circle show through this wrapper. clone is the only place the field is
   * replaced.
   */
  private com.luciad.shape.geodesic.Circle delegate;

  public CircleDelegate2(com.luciad.shape.geodesic.Circle aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public com.luciad.shape.ILcdPoint getCenter() {
    return delegate.getCenter();
  }

  @Override
  public double getRadius() {
    return delegate.getRadius();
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
    // Without this check, a circle that keeps no cache would make the cast fail. Here the entry is
    // simply dropped, so a later getCachedObject returns null.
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
    if (delegate instanceof com.luciad.util.ILcdCache) {
      ((com.luciad.util.ILcdCache) delegate).clearCache();
    }
  }

  @Override
  public Object clone() {
    try {
      CircleDelegate2 o = (CircleDelegate2) super.clone();
      // Replacing the field after super.clone keeps the copy from sharing the wrapped circle with
      // the original, so editing one does not move the other.
      o.delegate = (com.luciad.shape.geodesic.Circle) delegate.clone();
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
    // Comparing exact classes means a subclass wrapper never equals a CircleDelegate2, even around
    // the same circle, which keeps equals symmetric.
    if (obj == null ||
        getClass() != obj.getClass()) {
      return false;
    }

    CircleDelegate2 that = (CircleDelegate2) obj;

    return Objects.equals(delegate, that.delegate);
  }

  @Override
  public int hashCode() {
    // Agrees with equals: two wrappers are equal only when their circles are equal, and equal
    // circles then give equal hash codes.
    return delegate.hashCode();
  }
}
