/*
 * Wraps a ShapeCollection and forwards to it the coordinate access (first, second and third values
 * by index), the ellipse, the focus point, containment and bounds. Cache calls reach the wrapped
 * collection only when it implements ILcdCache; otherwise they do nothing and lookups give null.
 * clone also clones the wrapped collection so the copies are independent, and equals and hashCode
 * depend only on the wrapped collection.
 */
package com.luciad.internal.shape;

import java.util.Objects;

/**
 * Internal only.
 * Collection delegate.
 */
class CoordinateListDelegate implements com.luciad.shape.ShapeCollection, com.luciad.util.ILcdCache {

  /**
   * Set by the constructor without copying and replaced only in clone. Every forwarding method
   * reads it, so it must not be null.
   */
  private com.luciad.shape.ShapeCollection delegate;

  public CoordinateListDelegate(final com.luciad.shape.ShapeCollection aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public double getFirstValue(int aIndex) throws IndexOutOfBoundsException {
    // The valid index range and any IndexOutOfBoundsException come from the wrapped collection;
    // this wrapper adds no checks of its own.
    return delegate.getFirstValue(aIndex);
  }

  @Override
  public double getSecondValue(int aIndex) throws IndexOutOfBoundsException {
    return delegate.getSecondValue(aIndex);
  }

  @Override
  public double getThirdValue(int aIndex) throws IndexOutOfBoundsException {
    return delegate.getThirdValue(aIndex);
  }

  @Override
  public com.luciad.shape.ILcdPointList getEllipse() {
    return delegate.getEllipse();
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
    if (delegate instanceof com.luciad.util.ILcdCache) {
      ((com.luciad.util.ILcdCache) delegate).insertIntoCache(aKey, aObject);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    // Returns null both when the key is absent and when the wrapped collection keeps no cache, so
    // callers cannot tell these two cases apart.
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
      CoordinateListDelegate o = (CoordinateListDelegate) super.clone();
      // Without this step the copy would share the wrapped collection with the original, and edits
      // through one would appear in the other.
      o.delegate = (com.luciad.shape.ShapeCollection) delegate.clone();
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
    // Uses an exact class match rather than instanceof, so a subclass of this wrapper never equals
    // a plain one.
    if (obj == null ||
        getClass() != obj.getClass()) {
      return false;
    }

    CoordinateListDelegate that = (CoordinateListDelegate) obj;

    return Objects.equals(delegate, that.delegate);

  }

  @Override
  public int hashCode() {
    // Consistent with equals, because both depend only on the wrapped collection.
    return delegate.hashCode();
  }
}
