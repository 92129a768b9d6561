/*
 * Wraps a RotatedRectangle and forwards the centre, the A and B values, the rotation angle, corner
 * computation, containment and bounds to it unchanged, while also implementing Cache. Cache calls
 * reach the wrapped rectangle only if it is a Cache itself. Equality and hashing are taken from
 * the wrapped rectangle, and cloning duplicates it.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.RotatedRectangle;
import com.luciad.shape.shape2D.Editable2DPoint;
import com.luciad.util.Cache;

import java.util.Objects;

/* package-private */ class RotatedRectDelegate implements RotatedRectangle, Cache {
  /**
   * Package-private rather than private, so RotatedRectPathDelegate can cast it and use it for its
   * curve methods.
   */
  RotatedRectangle rect;

  public RotatedRectDelegate(RotatedRectangle aRotatedRect) {
    rect = aRotatedRect;
  }

  @Override
  public ILcdPoint getCenter() {
    return rect.getCenter();
  }

  @Override
  public double getA() {
    return rect.getA();
  }

  @Override
  public double getB() {
    return rect.getB();
  }

  @Override
  public double getRotAngle() {
    return rect.getRotAngle();
  }

  @Override
  public void corner2DEditablePointSFCT(int aIndex, Editable2DPoint aPointSFCT) {
    // The corner with index aIndex is written into aPointSFCT; which indices are valid is up to
    // the wrapped rectangle.
    rect.corner2DEditablePointSFCT(aIndex, aPointSFCT);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return rect.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return rect.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return rect.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return rect.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return rect.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return rect.getBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    if (rect instanceof Cache) {
      ((Cache) rect).insertIntoCache(aKey, aValue);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return rect instanceof Cache ?
           ((Cache) rect).getCachedObject(aKey) :
           null;
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return rect instanceof Cache ?
           ((Cache) rect).removeCachedObject(aKey) :
           null;
  }

  @Override
  public void clearCache() {
    if (rect instanceof Cache) {
      ((Cache) rect).clearCache();
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    // Because the classes must match exactly, a RotatedRectPathDelegate never equals a plain
    // RotatedRectDelegate, even around the same rectangle.
    if (aO == null || getClass() != aO.getClass()) return false;

    RotatedRectDelegate that = (RotatedRectDelegate) aO;

    return Objects.equals(rect, that.rect);
  }

  @Override
  public int hashCode() {
    return rect.hashCode();
  }

  @Override
  public Object clone() {
    try {
      RotatedRectDelegate clone = (RotatedRectDelegate) super.clone();
      // super.clone() keeps the runtime class, so cloning a subclass yields that subclass; only
      // this field needs replacing.
      clone.rect = (RotatedRectangle) rect.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
