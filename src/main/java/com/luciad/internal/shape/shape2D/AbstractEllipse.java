/*
 * Base for ellipses defined by center, axes, rotation and arc angles, whose subclasses supply
 * those values and compute bounds. It keeps lazily built bounds and a lazily created cache of
 * derived objects. Every move or translate of the center clears both so they are rebuilt.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.AbstractShape2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableRotatedRectangle;
import com.luciad.shape.shape2D.MutablePoint2D2;
import com.luciad.util.ReferenceCache;

/**
 * Abstract superclass to represent an ellipse with a center point, axes, rotation
 * angle and arc angles, keeping a cache of derived objects.
 */
public abstract class AbstractEllipse extends AbstractShape2D implements com.luciad.shape.ILcdCurve, MutableRotatedRectangle, Cloneable {

  /**
   * @serial
   */
  protected ILcd2DEditableBounds fBounds;

  /**
   * Not serialized, so it is null after deserialization until the next insertIntoCache creates it.
   */
  transient private ReferenceCache cache;

  public abstract MutablePoint2D2 getCenterPoint();

  @Override
  public abstract double getA();

  @Override
  public abstract void setA(double a);

  @Override
  public abstract double getB();

  @Override
  public abstract void setB(double b);

  @Override
  public abstract double getRotAngle();

  @Override
  public abstract void setRotAngle(double aRotAngle);

  @Override
  public abstract double getStartAngle();

  @Override
  public abstract void setPivotX(double aPivotX);

  @Override
  public abstract double getArcAngle();

  @Override
  public abstract void setPivotY(double aPivotY);

  /**
   * Computes the bounds of the ellipse
   */
  protected abstract void calculateBounds();

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenterPoint();
  }

  @Override
  public synchronized com.luciad.shape.ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  protected synchronized void invalidateBounds() {
    fBounds = null;
  }

  @Override
  public void translate2D(double aDx, double aDy) {
    getCenterPoint().translate2D(aDx, aDy);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double aX, double aY) {
    getCenterPoint().move2D(aX, aY);
    clearCache();
    invalidateBounds();
  }

  @Override
  public String getInterpolation() {
    return "elliptical";
  }

  @Override
  public double getStartTangent2D() {
    // Tangents are taken at parameter 0 for the start and 1 for the end.
    return getTangent2D(0);
  }

  @Override
  public double getEndTangent2D() {
    return getTangent2D(1);
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    // The field is read once into a local, and the cache is only created on the first insert.
    ReferenceCache lCache = this.cache;
    if (lCache == null) {
      lCache = new ReferenceCache();
      this.cache = lCache;
    }
    lCache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    ReferenceCache lCache = this.cache;
    return (lCache == null) ? null : lCache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object lResult = null;
    ReferenceCache lCache = this.cache;
    if (lCache != null) {
      lResult = lCache.removeCachedObject(aKey);
      // Once the last entry is removed, the cache is dropped entirely, so it is not kept as an
      // empty object.
      if (lCache.size() == 0) {
        clearCache();
      }
    }
    return lResult;
  }

  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    AbstractEllipse lResult = (AbstractEllipse) super.clone();
    // Resetting the bounds and cache makes the clone recompute them instead of reading the
    // original's results.
    lResult.move2D(getCenterPoint());
    lResult.fBounds = null;
    lResult.cache = null;
    return lResult;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    } else if (!super.equals(aObject)) {
      return false;
    } else {
      AbstractEllipse m = (AbstractEllipse) aObject;

      return getCenterPoint().equals(m.getCenterPoint()) && getA() == m.getA() && getB() == m.getB() && getRotAngle() == m.getRotAngle() && getStartAngle() == m.getStartAngle() && getArcAngle() == m.getArcAngle();
    }
  }

  @Override
  public int hashCode() {
    // Each value is scaled by a distinct factor before the XOR, so equal values in different
    // fields do not cancel. With A equal to B, the unscaled bits would XOR to zero, while 3A and
    // 5B do not. The cast keeps the low 32 bits of the long.
    return super.hashCode() ^ getCenterPoint().hashCode() ^ (int) (Double.doubleToLongBits(3.0 * getA()) ^ Double.doubleToLongBits(5.0 * getB()) ^ Double.doubleToLongBits(7.0 * getRotAngle()) ^ Double.doubleToLongBits(11.0 * getStartAngle()) ^ Double.doubleToLongBits(13.0 * getArcAngle()));
  }

  @Override
  public String toString() {
    return getClass().getName() + "(center = " + getCenterPoint() + ", a = " + getA() + ", b = " + getB() + ", rotAngle = " + getRotAngle() + ", startAngle = " + getStartAngle() + ", arcAngle = " + getArcAngle() + ")";
  }

  @Override
  public ILcdPoint getCenter() {
    return getCenterPoint();
  }
}
