/*
 * Wraps a com.luciad.shape.k and forwards each query straight to it: centre and radius, the points
 * from afr and afs, containment, bounds and the curve queries. The field already has the full
 * interface type, so no casts are needed, and any k passed in serves every method. Cache calls
 * reach the wrapped shape only when it is also a com.luciad.util.o. Cloning copies the wrapped
 * shape, and equality depends on it alone.
 */
package com.luciad.internal.shape;

import java.util.Objects;

class P implements
    com.luciad.shape.k,
    com.luciad.util.o {

  /**
   * Not declared final because clone must reassign it on the copy. Otherwise only the constructor
   * sets it.
   */
  private com.luciad.shape.k NvB;

  public P(com.luciad.shape.k shape) {
    // Kept by reference with no null check. A null makes each forwarding query and hashCode throw
    // NullPointerException, while the cache methods and equals do not.
    this.NvB = shape;
  }

  @Override
  public com.luciad.shape.ILcdPoint afr() {
    return NvB.afr();
  }

  @Override
  public com.luciad.shape.ILcdPoint afs() {
    return NvB.afs();
  }

  @Override
  public String getInterpolation() {
    // The string comes straight from NvB, and this class neither checks nor maps its value.
    return NvB.getInterpolation();
  }

  @Override
  public com.luciad.shape.ILcdPoint getCenter() {
    return NvB.getCenter();
  }

  @Override
  public double getRadius() {
    return NvB.getRadius();
  }

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return NvB.getFocusPoint();
  }

  @Override
  public boolean contains2D(final com.luciad.shape.ILcdPoint point) {
    return NvB.contains2D(point);
  }

  @Override
  public boolean contains2D(final double xvar, final double yvar) {
    return NvB.contains2D(xvar,yvar);
  }

  @Override
  public boolean contains3D(final com.luciad.shape.ILcdPoint point) {
    return NvB.contains3D(point);
  }

  @Override
  public boolean contains3D(final double xvar, final double yvar, final double zvar) {
    return NvB.contains3D(xvar,yvar, zvar);
  }

  @Override
  public com.luciad.shape.i getBounds() {
    return NvB.getBounds();
  }

  @Override
  public void insertIntoCache(final java.lang.Object key, final java.lang.Object value) {
    if (NvB instanceof com.luciad.util.o) {
      ( (com.luciad.util.o) NvB).insertIntoCache(key, value);
    }
  }

  @Override
  public java.lang.Object getCachedObject(final java.lang.Object key) {
    java.lang.Object object = null;
    if (NvB instanceof com.luciad.util.o) {
      // A null here covers both a wrapped shape without caching and a null result from NvB for
      // this key.
      object = ( (com.luciad.util.o) NvB).getCachedObject(key);
    }
    return object;
  }

  @Override
  public java.lang.Object removeCachedObject(final java.lang.Object key) {
    java.lang.Object object = null;
    if (NvB instanceof com.luciad.util.o) {
      object = ( (com.luciad.util.o) NvB).removeCachedObject(key);
    }
    return object;
  }

  @Override
  public void clearCache() {
    if (NvB instanceof com.luciad.util.o) {
      ( (com.luciad.util.o) NvB).clearCache();
    }
  }

  @Override
  public java.lang.Object clone() {
    try {
      P clone = (P) super.clone();
      // super.clone copies only the reference, so without this line the clone would share NvB with
      // the original.
      clone.NvB = (com.luciad.shape.k) this.NvB.clone();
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
    // Exact class comparison, so a P and a different wrapper around the same NvB are never equal.
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    P that = (P) other;
    return Objects.equals(
        NvB,
        that.NvB);
  }

  @Override
  public int hashCode() {
    return NvB.hashCode();
  }

  @Override
  public com.luciad.shape.ILcdPoint getStartPoint() {
    return NvB.getStartPoint();
  }

  @Override
  public com.luciad.shape.ILcdPoint getEndPoint() {
    return NvB.getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return NvB.getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return NvB.getEndTangent2D();
  }

  @Override
  public double getTangent2D(final double param) {
    return NvB.getTangent2D(param);
  }

  @Override
  public double getLength2D(final double fromParam, final double toParam) {
    // The parameters pass through untouched, so their valid range and order are whatever NvB
    // accepts.
    return NvB.getLength2D(fromParam, toParam);
  }

  /**
   *
   * @param param double
   * @param editablePoint3D x
   * @see com.luciad.shape.k#computePointSFCT(double, com.luciad.shape.b.x)
   */
  @Override
  public void computePointSFCT(final double param,
                               final com.luciad.shape.b.x editablePoint3D) {
    // Returns nothing. Any result reaches the caller only through editablePoint3D.
    NvB.computePointSFCT(param,editablePoint3D);
  }

  @Override
  public int getLineSegmentIntersectionCount(final com.luciad.shape.ILcdPoint segmentStart,
                                             final com.luciad.shape.ILcdPoint segmentEnd) {
    return NvB.getLineSegmentIntersectionCount(segmentStart,segmentEnd);
  }
}
