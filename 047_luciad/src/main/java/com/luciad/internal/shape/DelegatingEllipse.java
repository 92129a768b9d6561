/*
 * Wraps an ILcdArc and forwards every geometry query to it, so callers read the arc through an
 * object that declares no setters of its own. The Cache methods reach the wrapped arc only when it
 * is itself a Cache; otherwise inserts and clears do nothing and lookups and removals return null.
 * Equality and hash code follow the wrapped arc, and clone pairs a new wrapper with whatever the
 * wrapped arc's clone returns.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.MutablePoint2;
import com.luciad.util.Cache;

import java.util.Objects;

class DelegatingEllipse implements ILcdArc, Cache {
  /**
   * Within this class only the constructor and clone assign it, and every query reads through it,
   * so results always reflect the wrapped arc's current state.
   */
  ILcdArc wrapped;

  public DelegatingEllipse(ILcdArc wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public ILcdPoint getCenter() {
    return wrapped.getCenter();
  }

  @Override
  public double getA() {
    return wrapped.getA();
  }

  @Override
  public double getB() {
    return wrapped.getB();
  }

  @Override
  public double getRotAngle() {
    return wrapped.getRotAngle();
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
  public void corner2DEditablePointSFCT(int idx, MutablePoint2 aResult) {
    wrapped.corner2DEditablePointSFCT(idx, aResult);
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

  /**
   * When the wrapped arc is not a Cache the value is dropped, so a later getCachedObject with the
   * same key returns null and the caller has to compute it again.
   */
  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (wrapped instanceof Cache) {
      ((Cache) wrapped).insertIntoCache(aKey, aObject);
    }
  }

  @Override
  public Object getCachedObject(Object aKey) {
    if (wrapped instanceof Cache) {
      return ((Cache) wrapped).getCachedObject(aKey);
    }
    return null;
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    if (wrapped instanceof Cache) {
      return ((Cache) wrapped).removeCachedObject(aKey);
    }
    return null;
  }

  @Override
  public void clearCache() {
    if (wrapped instanceof Cache) {
      ((Cache) wrapped).clearCache();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Compares exact classes, so a wrapper never equals the bare arc it wraps; two wrappers are
    // equal when their wrapped arcs are equal.
    if (o == null || getClass() != o.getClass()) return false;
    DelegatingEllipse that = (DelegatingEllipse) o;
    return Objects.equals(wrapped, that.wrapped);
  }

  @Override
  public int hashCode() {
    // Derived from the wrapped arc alone, which keeps it consistent with equals.
    return wrapped.hashCode();
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies only the field reference; the next line replaces it so the clone does
      // not keep pointing at this wrapper's arc.
      DelegatingEllipse clone = (DelegatingEllipse) super.clone();
      clone.wrapped = (ILcdArc) wrapped.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // The checked exception is rethrown unchecked so clone keeps a signature without a throws
      // clause.
      throw new RuntimeException(e);
    }
  }
}
