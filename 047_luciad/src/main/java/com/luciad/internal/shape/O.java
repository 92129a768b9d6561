/*
 * Wraps a com.luciad.shape.j and forwards its centre, radius, focus point, containment and bounds
 * queries to it unchanged. DDK has package access, and Q reads it directly. The cache methods
 * first cast DDK to com.luciad.shape.K and forward only when it is also a com.luciad.util.o.
 * Cloning copies DDK, and equality depends on it alone.
 */
package com.luciad.internal.shape;

import java.util.Objects;

class O implements
    com.luciad.shape.j,
    com.luciad.util.o {

  /**
   * Q casts this field in each of its own methods, so narrowing its access or renaming it breaks
   * Q.
   */
  com.luciad.shape.j DDK;

  public O(com.luciad.shape.j shape) {
    // Any j is accepted, but the cache methods below need the shape to be a com.luciad.shape.K as
    // well.
    DDK = shape;
  }

  @Override
  public com.luciad.shape.ILcdPoint getCenter() {
    return DDK.getCenter();
  }

  @Override
  public double getRadius() {
    return DDK.getRadius();
  }

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return DDK.getFocusPoint();
  }

  @Override
  public boolean contains2D(final com.luciad.shape.ILcdPoint point) {
    return DDK.contains2D(point);
  }

  @Override
  public boolean contains2D(final double xvar, final double yvar) {
    return DDK.contains2D(xvar,yvar);
  }

  @Override
  public boolean contains3D(final com.luciad.shape.ILcdPoint point) {
    return DDK.contains3D(point);
  }

  @Override
  public boolean contains3D(final double xvar, final double yvar, final double zvar) {
    return DDK.contains3D(xvar,yvar, zvar);
  }

  @Override
  public com.luciad.shape.i getBounds() {
    return DDK.getBounds();
  }

  @Override
  public void insertIntoCache(final java.lang.Object key, final java.lang.Object value) {
    // The cast to com.luciad.shape.K runs before the instanceof test, so a non-null DDK that is
    // not a K throws ClassCastException here. A null DDK makes the test false and the call does
    // nothing.
    if ((com.luciad.shape.K) DDK instanceof com.luciad.util.o) {
      ( (com.luciad.util.o) (com.luciad.shape.K) DDK).insertIntoCache(key, value);
    }
  }

  @Override
  public java.lang.Object getCachedObject(final java.lang.Object key) {
    java.lang.Object object = null;
    if ((com.luciad.shape.K) DDK instanceof com.luciad.util.o) {
      object = ( (com.luciad.util.o) (com.luciad.shape.K) DDK).getCachedObject(key);
    }
    return object;
  }

  @Override
  public java.lang.Object removeCachedObject(final java.lang.Object key) {
    java.lang.Object object = null;
    if ((com.luciad.shape.K) DDK instanceof com.luciad.util.o) {
      object = ( (com.luciad.util.o) (com.luciad.shape.K) DDK).removeCachedObject(key);
    }
    return object;
  }

  @Override
  public void clearCache() {
    if ((com.luciad.shape.K) DDK instanceof com.luciad.util.o) {
      ( (com.luciad.util.o) (com.luciad.shape.K) DDK).clearCache();
    }
  }

  @Override
  public java.lang.Object clone() {
    try {
      O clone = (O) super.clone();
      // Replaces the reference that super.clone shared with a clone of DDK. Q inherits this, so a
      // Q copy also gets its own wrapped shape.
      clone.DDK = (com.luciad.shape.j) this.DDK.clone();
      return clone;
    }
    catch (CloneNotSupportedException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    // getClass rather than instanceof keeps an O and a Q around the same DDK unequal.
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    O that = (O) other;
    return Objects.equals(
        DDK, that.DDK);
  }

  @Override
  public int hashCode() {
    return DDK.hashCode();
  }
}
