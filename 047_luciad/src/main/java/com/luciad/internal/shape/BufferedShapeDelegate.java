/*
 * Wraps a BufferedShape and answers each shape query by forwarding it unchanged to the wrapped
 * instance, while also exposing the Cache operations. Cache calls reach the wrapped shape only
 * when it implements Cache itself. Otherwise insert and clear do nothing, and lookups return null.
 * Equality, hashing and cloning are all defined by the wrapped shape, so the delegate holds no
 * state beyond the one reference set in the constructor.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.BufferedShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.util.Cache;

import java.util.Objects;

/* package-private */ class BufferedShapeDelegate implements BufferedShape, Cache {
  /**
   * Holds the whole wrapped buffered shape, not the inner shape that it buffers.
   */
  private BufferedShape baseShape;

  public BufferedShapeDelegate(BufferedShape aBufferedShape) {
    baseShape = aBufferedShape;
  }

  @Override
  public double getWidth() {
    return baseShape.getWidth();
  }

  @Override
  public int getEndCapStyle() {
    return baseShape.getEndCapStyle();
  }

  @Override
  public int getCornerStyle() {
    return baseShape.getCornerStyle();
  }

  @Override
  public ILcdShape getBaseShape() {
    // Returns the wrapped buffer's own inner shape, so the result is not the baseShape field
    // itself.
    return baseShape.getBaseShape();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return baseShape.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return baseShape.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return baseShape.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return baseShape.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return baseShape.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return baseShape.getBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    // When the wrapped shape has no cache, the value is silently dropped, and getCachedObject
    // later returns null for the same key.
    if (baseShape instanceof Cache) {
      ((Cache) baseShape).insertIntoCache(aKey, aValue);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return baseShape instanceof Cache ?
           ((Cache) baseShape).getCachedObject(aKey) :
           null;
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return baseShape instanceof Cache ?
           ((Cache) baseShape).removeCachedObject(aKey) :
           null;
  }

  @Override
  public void clearCache() {
    if (baseShape instanceof Cache) {
      ((Cache) baseShape).clearCache();
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    // Because the classes must match exactly, a subclass instance never equals this one, even when
    // both wrap the same shape.
    if (aO == null || getClass() != aO.getClass()) return false;

    BufferedShapeDelegate that = (BufferedShapeDelegate) aO;

    return Objects.equals(baseShape, that.baseShape);
  }

  @Override
  public int hashCode() {
    return baseShape.hashCode();
  }

  @Override
  public Object clone() {
    try {
      BufferedShapeDelegate clone = (BufferedShapeDelegate) super.clone();
      // super.clone() only copies the reference, so it is replaced with the wrapped shape's own
      // clone() result instead of pointing at the original's object.
      clone.baseShape = (BufferedShape) baseShape.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
