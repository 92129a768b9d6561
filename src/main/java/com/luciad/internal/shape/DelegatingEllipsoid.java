/*
 * Wraps an ArcBandState and forwards every geometry query, including the bounds and the minimum
 * and maximum values, to it, declaring no setters of its own. The Cache methods reach the wrapped
 * state only when it is itself a Cache; otherwise inserts and clears do nothing and lookups and
 * removals return null. Equality and hash code follow the wrapped state, and clone pairs a new
 * wrapper with the result of the wrapped state's clone.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.ArcBandState;
import com.luciad.util.Cache;

import java.util.Objects;

class DelegatingEllipsoid implements ArcBandState, Cache {
  /**
   * Assigned only in the constructor and in clone; it is not final because clone replaces it after
   * super.clone.
   */
  private ArcBandState wrapped;

  public DelegatingEllipsoid(ArcBandState wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public ILcdPoint getCenter() {
    return wrapped.getCenter();
  }

  @Override
  public double getSemiAxisX() {
    return wrapped.getSemiAxisX();
  }

  @Override
  public double getSemiAxisY() {
    return wrapped.getSemiAxisY();
  }

  @Override
  public double getSemiAxisZ() {
    return wrapped.getSemiAxisZ();
  }

  @Override
  public double getRotationAngle() {
    return wrapped.getRotationAngle();
  }

  @Override
  public double getMinX() {
    return wrapped.getMinX();
  }

  @Override
  public double getMinY() {
    return wrapped.getMinY();
  }

  @Override
  public double getMinZ() {
    return wrapped.getMinZ();
  }

  @Override
  public double getMaxZ() {
    return wrapped.getMaxZ();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return wrapped.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return wrapped.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return wrapped.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return wrapped.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return wrapped.contains3D(aX, aY, aZ);
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return wrapped.getBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // Without a Cache behind it the insert is dropped, so callers must expect to compute the value
    // again.
    if (wrapped instanceof Cache) {
      ((Cache) wrapped).insertIntoCache(aKey, aObject);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    if (wrapped instanceof Cache) {
      // Null also results when the wrapped state is a Cache that holds nothing for the key, so a
      // null return cannot tell the two cases apart.
      return  ((Cache) wrapped).getCachedObject(aKey);
    } else {
      return null;
    }
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    if (wrapped instanceof Cache) {
      return  ((Cache) wrapped).removeCachedObject(aKey);
    } else {
      return null;
    }  }

  @Override
  public void clearCache() {
    if (wrapped instanceof Cache) {
      ((Cache) wrapped).clearCache();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Exact class comparison, so a wrapper never equals the bare state it wraps.
    if (o == null || getClass() != o.getClass()) return false;
    DelegatingEllipsoid that = (DelegatingEllipsoid) o;
    return Objects.equals(wrapped, that.wrapped);
  }

  @Override
  public int hashCode() {
    // Based on the wrapped state only, matching equals.
    return wrapped.hashCode();
  }

  @Override
  public Object clone() {
    try {
      // super.clone shares the wrapped reference; the next line replaces it with the wrapped
      // state's own clone.
      DelegatingEllipsoid clone = (DelegatingEllipsoid) super.clone();
      clone.wrapped = (ArcBandState) wrapped.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // The checked exception is rethrown unchecked so clone needs no throws clause.
      throw new RuntimeException(e);
    }
  }
}
