package com.luciad.internal.shape;

import java.util.Objects;

class R implements
    com.luciad.shape.m,
    com.luciad.util.o {

  private com.luciad.shape.m NvC;

  public R(com.luciad.shape.m shape) {
    this.NvC = shape;
  }

  @Override
  public com.luciad.shape.ILcdPoint aeC() {
    return NvC.aeC();
  }

  @Override
  public com.luciad.shape.ILcdPoint getCenter() {
    return NvC.getCenter();
  }

  @Override
  public double getRadius() {
    return NvC.getRadius();
  }

  @Override
  public double ci() {
    return NvC.ci();
  }

  @Override
  public com.luciad.shape.i getBounds() {
    return NvC.getBounds();
  }

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return NvC.getFocusPoint();
  }

  @Override
  public double cj() {
    return NvC.cj();
  }

  @Override
  public boolean contains2D(final com.luciad.shape.ILcdPoint point) {
    return NvC.contains2D(point);
  }

  @Override
  public boolean contains2D(final double xvar, final double yvar) {
    return NvC.contains2D(xvar,yvar);
  }

  @Override
  public boolean contains3D(final com.luciad.shape.ILcdPoint point) {
    return NvC.contains3D(point);
  }

  @Override
  public String getInterpolation(){
    return NvC.getInterpolation();
  }

  @Override
  public boolean contains3D(final double xvar, final double yvar, final double zvar) {
    return NvC.contains3D(xvar,yvar, zvar);
  }

  @Override
  public com.luciad.shape.ILcdPoint getStartPoint() {
    return NvC.getStartPoint();
  }

  @Override
  public com.luciad.shape.ILcdPoint getEndPoint() {
    return NvC.getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return NvC.getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return NvC.getEndTangent2D();
  }

  @Override
  public double getTangent2D(final double param) {
    return NvC.getTangent2D(param);
  }

  @Override
  public double getLength2D(final double fromParam, final double toParam) {
    return NvC.getLength2D(fromParam,toParam);
  }

  /**
   *
   * @param param double
   * @param editablePoint3D x
   * @see com.luciad.shape.m#computePointSFCT(double, com.luciad.shape.b.x)
   */
  @Override
  public void computePointSFCT(final double param,
                               final com.luciad.shape.b.x editablePoint3D) {
    NvC.computePointSFCT(param,editablePoint3D);
  }

  @Override
  public int getLineSegmentIntersectionCount(final com.luciad.shape.ILcdPoint segmentStart,
                                             final com.luciad.shape.ILcdPoint segmentEnd) {
    return NvC.getLineSegmentIntersectionCount(segmentStart,segmentEnd);
  }

  @Override
  public void insertIntoCache(final java.lang.Object key, final java.lang.Object value) {
    if (NvC instanceof com.luciad.util.o) {
      ( (com.luciad.util.o) NvC).insertIntoCache(key, value);
    }
  }

  @Override
  public java.lang.Object getCachedObject(final java.lang.Object key) {
    java.lang.Object object = null;
    if (NvC instanceof com.luciad.util.o) {
      object = ( (com.luciad.util.o) NvC).getCachedObject(key);
    }
    return object;
  }

  @Override
  public java.lang.Object removeCachedObject(final java.lang.Object key) {
    java.lang.Object object = null;
    if (NvC instanceof com.luciad.util.o) {
      object = ( (com.luciad.util.o) NvC).removeCachedObject(key);
    }
    return object;
  }

  @Override
  public void clearCache() {
    if (NvC instanceof com.luciad.util.o) {
      ( (com.luciad.util.o) NvC).clearCache();
    }
  }

  @Override
  public java.lang.Object clone() {
    try {
      R clone = (R) super.clone();
      clone.NvC = (com.luciad.shape.m) this.NvC.clone();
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
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    R that = (R) other;
    return Objects.equals(
        NvC, that.NvC);
  }

  @Override
  public int hashCode() {
    return NvC.hashCode();
  }
}
