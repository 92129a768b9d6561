/*
 * Wraps a com.luciad.shape.i and answers each bounds query by calling the same method on it:
 * extents, minimum and maximum coordinates, the 2D and 3D containment and interaction tests, and
 * the editable copies. Cache calls go through only when the wrapped bounds is also a
 * com.luciad.util.o; otherwise inserts and clears do nothing, and lookups and removals return
 * null. clone copies the wrapped bounds too, and equals and hashCode depend on it alone.
 */
package com.luciad.internal.shape;

import java.util.Objects;

class N
    implements com.luciad.shape.i, com.luciad.util.o {

  /**
   * The only state. Every query reads it afresh and only clone replaces it, so the wrapper keeps
   * no extents or cache entries of its own.
   */
  private com.luciad.shape.i fBounds;

  public N(com.luciad.shape.i fBounds) {
    // Stored by reference, with no copy or null check, so later changes made to this object
    // through other references show through the wrapper at once.
    this.fBounds = fBounds;
  }

  @Override
  public boolean isDefined() {
    return fBounds.isDefined();
  }

  @Override
  public com.luciad.shape.ILcdPoint getLocation() {
    return fBounds.getLocation();
  }

  @Override
  public double getWidth() {
    return fBounds.getWidth();
  }

  @Override
  public double getHeight() {
    return fBounds.getHeight();
  }

  @Override
  public double getDepth() {
    return fBounds.getDepth();
  }

  @Override
  public boolean interacts2D(final com.luciad.shape.i bounds) {
    // The argument is passed on as is, so a test against another N is decided by fBounds and the
    // argument is not unwrapped.
    return fBounds.interacts2D(bounds);
  }

  @Override
  public boolean interacts2D(final double minx, final double miny, final double maxx, final double maxy) {
    return fBounds.interacts2D( minx,  miny,  maxx,  maxy);
  }

  @Override
  public boolean contains2D(final com.luciad.shape.i bounds) {
    return fBounds.contains2D(bounds);
  }

  @Override
  public boolean contains2D(final double minx, final double miny, final double maxx, final double maxy) {
    return fBounds.contains2D( minx,  miny,  maxx,  maxy);
  }

  @Override
  public boolean interacts3D(final com.luciad.shape.i bounds) {
    return fBounds.interacts3D(bounds);
  }

  @Override
  public boolean interacts3D(final double minx, final double miny, final double minz, final double maxx,
                             final double maxy, final double maxz) {
    return fBounds.interacts3D( minx,  miny,  minz,  maxx,  maxy,  maxz);
  }

  @Override
  public boolean contains3D(final com.luciad.shape.i bounds) {
    return fBounds.contains3D(bounds);
  }

  @Override
  public boolean contains3D(final double minx, final double miny, final double minz, final double maxx,
                            final double maxy, final double maxz) {
    return fBounds.contains3D( minx,  miny, minz, maxx,  maxy,  maxz);
  }

  @Override
  public com.luciad.shape.shape2D.m cloneAs2DEditableBounds() {
    // fBounds makes the editable copy itself, and this method does not wrap the result in a new N.
    return fBounds.cloneAs2DEditableBounds();
  }

  @Override
  public com.luciad.shape.b.v cloneAs3DEditableBounds() {
    return fBounds.cloneAs3DEditableBounds();
  }

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return fBounds.getFocusPoint();
  }

  @Override
  public boolean contains2D(final com.luciad.shape.ILcdPoint point) {
    return fBounds.contains2D(point);
  }

  @Override
  public boolean contains2D(final double xvar, final double yvar) {
    return fBounds.contains2D(xvar,yvar);
  }

  @Override
  public boolean contains3D(final com.luciad.shape.ILcdPoint point) {
    return fBounds.contains3D(point);
  }

  @Override
  public boolean contains3D(final double xvar, final double yvar, final double zvar) {
    return fBounds.contains3D(xvar,yvar, zvar);
  }

  @Override
  public com.luciad.shape.i getBounds() {
    // Returns what fBounds reports, not this wrapper.
    return fBounds.getBounds();
  }

  @Override
  public void insertIntoCache(final java.lang.Object key, final java.lang.Object value) {
    if (fBounds instanceof com.luciad.util.o) {
      ( (com.luciad.util.o) fBounds).insertIntoCache(key, value);
    }
  }

  @Override
  public java.lang.Object getCachedObject(final java.lang.Object key) {
    java.lang.Object object = null;
    if (fBounds instanceof com.luciad.util.o) {
      // A null here means either that fBounds cannot cache or that it returned null for the key,
      // and the caller cannot tell which.
      object = ( (com.luciad.util.o) fBounds).getCachedObject(key);
    }
    return object;
  }

  @Override
  public java.lang.Object removeCachedObject(final java.lang.Object key) {
    java.lang.Object object = null;
    if (fBounds instanceof com.luciad.util.o) {
      object = ((com.luciad.util.o) fBounds).removeCachedObject(key);
    }
    return object;
  }

  @Override
  public void clearCache() {
    if (fBounds instanceof com.luciad.util.o) {
      ( (com.luciad.util.o) fBounds).clearCache();
    }
  }

  @Override
  public java.lang.Object clone() {
    try {
      N clone = (N) super.clone();
      // super.clone copies the field by reference, so it is overwritten with a clone of fBounds.
      // Without this, the copy and the original would share one bounds object.
      clone.fBounds = (com.luciad.shape.i) this.fBounds.clone();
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
    // Exact class match: an N never equals a bare bounds object or another wrapper class, even one
    // around the same fBounds.
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    N that = (N) other;
    return Objects.equals(
        fBounds, that.fBounds);
  }

  @Override
  public int hashCode() {
    // Consistent with equals, since both use only fBounds.
    return fBounds.hashCode();
  }

  @Override
  public com.luciad.shape.ILcdPoint getCenter() {
    return fBounds.getCenter();
  }

  @Override
  public double getMinX() {
    return fBounds.getMinX();
  }

  @Override
  public double getMinY() {
    return fBounds.getMinY();
  }

  @Override
  public double getMinZ() {
    return fBounds.getMinZ();
  }

  @Override
  public double getMaxX() {
    return fBounds.getMaxX();
  }

  @Override
  public double getMaxY() {
    return fBounds.getMaxY();
  }

  @Override
  public double getMaxZ() {
    return fBounds.getMaxZ();
  }
}
