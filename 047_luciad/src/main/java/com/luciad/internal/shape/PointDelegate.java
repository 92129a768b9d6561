/*
 * Wraps an ILcdPoint and offers it as a Point that is also a Cache. It forwards coordinate reads,
 * the sine, cosine and tangent accessors, editable copies, containment and bounds to the wrapped
 * point. Cache calls pass through only if the wrapped point implements Cache. Clone duplicates the
 * wrapped point, and equality and hashing come from it.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Editable2DPoint;
import com.luciad.shape.shape3D.Editable3DPoint;
import com.luciad.util.Cache;

/* package-private */ class PointDelegate implements Point, Cache {
  /**
   * Set by the constructor and reassigned only in clone().
   */
  private ILcdPoint fPoint;

  public PointDelegate(ILcdPoint aMapPoint) {
    fPoint = aMapPoint;
  }

  @Override
  public double getX() {
    return fPoint.getX();
  }

  @Override
  public double getY() {
    return fPoint.getY();
  }

  @Override
  public double getZ() {
    return fPoint.getZ();
  }

  @Override
  public double getCosX() {
    return fPoint.getCosX();
  }

  @Override
  public double getCosY() {
    return fPoint.getCosY();
  }

  @Override
  public double getSinX() {
    return fPoint.getSinX();
  }

  @Override
  public double getSinY() {
    return fPoint.getSinY();
  }

  @Override
  public double getTanX() {
    return fPoint.getTanX();
  }

  @Override
  public double getTanY() {
    return fPoint.getTanY();
  }

  @Override
  public Editable2DPoint cloneAs2DEditablePoint() {
    // Returns whatever copy the wrapped point makes; the delegate wrapper itself is not part of
    // the result.
    return fPoint.cloneAs2DEditablePoint();
  }

  @Override
  public Editable3DPoint cloneAs3DEditablePoint() {
    return fPoint.cloneAs3DEditablePoint();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return fPoint.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return fPoint.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return fPoint.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return fPoint.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return fPoint.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return fPoint.getBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    if (fPoint instanceof Cache) {
      ((Cache) fPoint).insertIntoCache(aKey, aValue);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    // Null here means either no entry or no cache on the wrapped point, and callers cannot tell
    // which.
    return fPoint instanceof Cache ?
           ((Cache) fPoint).getCachedObject(aKey) :
           null;
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return fPoint instanceof Cache ?
           ((Cache) fPoint).removeCachedObject(aKey) :
           null;
  }

  @Override
  public void clearCache() {
    if (fPoint instanceof Cache) {
      ((Cache) fPoint).clearCache();
    }
  }

  @Override
  public Object clone() {
    try {
      PointDelegate clone = (PointDelegate) super.clone();
      // The wrapped point's clone() result is cast back to ILcdPoint; a clone of another type
      // would throw ClassCastException here.
      clone.fPoint = (ILcdPoint) fPoint.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    PointDelegate that = (PointDelegate) aO;

    // Equality is decided by the wrapped point's own equals, called directly rather than through
    // Objects.equals.
    return fPoint.equals(that.fPoint);
  }

  @Override
  public int hashCode() {
    return fPoint.hashCode();
  }
}
