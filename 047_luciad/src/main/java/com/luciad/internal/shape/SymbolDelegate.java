/*
 * Wraps a TextShape and forwards to it every text query (text, location, width, height, scale,
 * alignments, rotation angle) and every shape query (focus point, containment, bounds). Cache
 * methods reach the wrapped shape only when it is an ILcdCache; otherwise inserts and clears do
 * nothing and lookups return null. Equality and hash code come from the wrapped shape, and clone
 * gives the copy its own clone of that shape.
 */
package com.luciad.internal.shape;

import java.util.Objects;

/**
 * Internal only.
 * Delegate for a {@link com.luciad.shape.TextShape}.
 */
class SymbolDelegate implements com.luciad.shape.TextShape, com.luciad.util.ILcdCache {
  /**
   * Held by reference from the constructor, so changes to the wrapped text shape are seen by this
   * wrapper at once. Only clone assigns a different object.
   */
  private com.luciad.shape.TextShape delegate;

  public SymbolDelegate(com.luciad.shape.TextShape aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public String getText() {
    return delegate.getText();
  }

  @Override
  public com.luciad.shape.ILcdPoint getLocation() {
    return delegate.getLocation();
  }

  @Override
  public double getHeight() {
    return delegate.getHeight();
  }

  @Override
  public double getWidth() {
    return delegate.getWidth();
  }

  @Override
  public double getScale() {
    return delegate.getScale();
  }

  @Override
  public int getHorizontalAlignment() {
    // The alignment codes are passed through as they are; what they mean is set by the wrapped
    // shape.
    return delegate.getHorizontalAlignment();
  }

  @Override
  public int getVerticalAlignment() {
    return delegate.getVerticalAlignment();
  }

  @Override
  public double getRotAngle() {
    return delegate.getRotAngle();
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
    // The instanceof test makes caching optional. Wrapping a shape that does not cache is allowed,
    // and the entries are then simply lost.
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
    // Returns whatever the wrapped cache removed, or null when there is no cache to remove from.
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
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // An exact class comparison keeps equals symmetric between this wrapper and any subclass of
    // it.
    if (obj == null ||
        getClass() != obj.getClass()) {
      return false;
    }

    SymbolDelegate that = (SymbolDelegate) obj;
    return Objects.equals(delegate, that.delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public Object clone() {
    try {
      SymbolDelegate o = (SymbolDelegate) super.clone();
      // Cloning the text shape as well keeps the original and the copy from sharing state. The
      // cast requires the wrapped shape's clone to return a TextShape.
      o.delegate = (com.luciad.shape.TextShape) delegate.clone();
      return o;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
