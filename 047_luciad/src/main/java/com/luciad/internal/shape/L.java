/*
 * Wraps a com.luciad.shape.g and answers each shape query by calling the same method on it, so the
 * wrapper reports exactly what the wrapped shape reports. The cache methods reach the wrapped
 * shape only when it is also a com.luciad.util.o; otherwise nothing is stored and lookups return
 * null. Cloning copies the wrapped shape as well, and equality and hashing rest on it alone.
 */
package com.luciad.internal.shape;

import java.util.Objects;

class L
    implements com.luciad.shape.g, com.luciad.util.o {

  private com.luciad.shape.g DAi;

  public L(com.luciad.shape.g shape) {
    // Stored by reference with no null check. A null makes the delegating queries and hashCode
    // throw NullPointerException. The cache methods then do nothing, because instanceof is false,
    // and equals still works through Objects.equals.
    DAi = shape;
  }

  @Override
  public com.luciad.shape.ILcdPoint getCenter() {
    return DAi.getCenter();
  }

  @Override
  public double cQ() {
    return DAi.cQ(); 
  }

  @Override
  public double cR() {
    return DAi.cR(); 
  }

  @Override
  public double ci() {
    return DAi.ci(); 
  }

  @Override
  public double cj() {
    return DAi.cj(); 
  }

  /**
   * 
   * @param i int
   * @param point2D v
   * @see com.luciad.shape.g#corner2DEditablePointSFCT(int, com.luciad.shape.shape2D.v)
   */
  @Override
  public void corner2DEditablePointSFCT(int i, final com.luciad.shape.shape2D.ILcd2DEditablePoint point2D) {
    DAi.corner2DEditablePointSFCT(i,point2D);
  }

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return DAi.getFocusPoint();
  }

  @Override
  public boolean contains2D(final com.luciad.shape.ILcdPoint point) {
    return DAi.contains2D(point);
  }

  @Override
  public boolean contains2D(final double xvar, final double yvar) {
    return DAi.contains2D(xvar,yvar);
  }

  @Override
  public boolean contains3D(final com.luciad.shape.ILcdPoint point) {
    return DAi.contains3D(point);
  }

  @Override
  public boolean contains3D(final double xvar, final double yvar, final double zvar) {
    return DAi.contains3D(xvar,yvar,zvar);
  }

  @Override
  public com.luciad.shape.i getBounds() {
    return DAi.getBounds();
  }

  @Override
  public void insertIntoCache(final java.lang.Object key, final java.lang.Object value) {
    if (DAi instanceof com.luciad.util.o) {
      ((com.luciad.util.o) DAi).insertIntoCache(key, value);
    }
  }

  @Override
  public java.lang.Object getCachedObject(final java.lang.Object key) {
    java.lang.Object object = null;
    // Stays null when DAi cannot cache, so a caller cannot tell that case from a null answer for
    // the key.
    if (DAi instanceof com.luciad.util.o) {
      object = ((com.luciad.util.o) DAi).getCachedObject(key);
    }
    return object;
  }

  @Override
  public java.lang.Object removeCachedObject(final java.lang.Object key) {
    java.lang.Object object = null;
    if (DAi instanceof com.luciad.util.o) {
      object = ((com.luciad.util.o) DAi).removeCachedObject(key);
    }
    return object;
  }

  @Override
  public void clearCache() {
    if (DAi instanceof com.luciad.util.o) {
      ((com.luciad.util.o) DAi).clearCache();
    }
  }

  @Override
  public java.lang.Object clone() {
    try {
      L clone = (L) super.clone();
      // super.clone copies only the reference, so the field is overwritten with DAi's clone. The
      // copy then stops pointing at the original's shape.
      clone.DAi = (com.luciad.shape.g) this.DAi.clone();
      return clone;
    }
    catch (CloneNotSupportedException ex) {
      // Rethrown unchecked so clone keeps the plain Object signature.
      throw new RuntimeException(ex);
    }
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    // Exact class match: an L never equals an instance of any other class, a subclass included,
    // even with an equal DAi.
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    L that = (L) other;
    return Objects.equals(
        DAi, that.DAi);
  }

  @Override
  public int hashCode() {
    // Agrees with equals, since both use only DAi.
    return DAi.hashCode();
  }
}
