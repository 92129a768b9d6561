/*
 * Wraps an ILcdCircularArc so it can be offered as a CircularArc that also implements Cache. Each
 * arc, curve and containment query is forwarded unchanged to the wrapped arc; nothing is computed
 * or stored here. The Cache operations reach the arc only when it is a Cache itself, and otherwise
 * do nothing or return null. Clone duplicates the wrapped arc, while equals and hashCode defer to
 * it.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Editable3DPoint;
import com.luciad.util.Cache;

import java.util.Objects;

/* package-private */ class CurveDelegate implements CircularArc, Cache {
  /**
   * This is the only state: every method reads this reference, and after construction only clone()
   * reassigns it.
   */
  private ILcdCircularArc shape;

  public CurveDelegate(ILcdCircularArc aShape) {
    shape = aShape;
  }

  @Override
  public ILcdPoint getCenter() {
    return shape.getCenter();
  }

  @Override
  public double getRadius() {
    return shape.getRadius();
  }

  @Override
  public double getStartAngle() {
    return shape.getStartAngle();
  }

  @Override
  public ILcdBounds getBounds() {
    return shape.getBounds();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return shape.getFocusPoint();
  }

  @Override
  public double getArcAngle() {
    return shape.getArcAngle();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return shape.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return shape.contains2D(aX, aY);
  }

  @Override
  public double getEndAngle() {
    return shape.getEndAngle();
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return shape.contains3D(aPoint);
  }

  @Override
  public String getInterpolation() {
    return shape.getInterpolation();
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return shape.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return shape.getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return shape.getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return shape.getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return shape.getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return shape.getTangent2D(aParam);
  }

  @Override
  public double getLength2D(double aT0, double aT1) {
    // The parameters are passed through as given; how aT0 and aT1 map onto the arc is decided by
    // the wrapped implementation.
    return shape.getLength2D(aT0, aT1);
  }

  @Override
  public void computePointSFCT(double aParam, Editable3DPoint aPointSFCT) {
    // The computed point is delivered through aPointSFCT, since this method returns nothing.
    shape.computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aStartPt, ILcdPoint aEndPt) {
    return shape.getLineSegmentIntersectionCount(aStartPt, aEndPt);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    if (shape instanceof Cache){
      ((Cache) shape).insertIntoCache(aKey, aValue);
    }
  }

  @Override
  public Object getCachedObject(Object aObject) {
    // Null is returned both for an absent key and when the wrapped arc keeps no cache.
    return shape instanceof Cache ?
           ((Cache) shape).getCachedObject(aObject) :
           null;
  }

  @Override
  public Object removeCachedObject(Object aObject) {
    return shape instanceof Cache ?
           ((Cache) shape).removeCachedObject(aObject) :
           null;
  }

  @Override
  public void clearCache() {
    if (shape instanceof Cache){
      ((Cache) shape).clearCache();
    }
  }

  @Override
  public Object clone() {
    try {
      CurveDelegate clone = (CurveDelegate) super.clone();
      // If the arc's clone() returns something that is not an ILcdCircularArc, this cast throws
      // ClassCastException. super.clone() alone would leave both delegates sharing one arc
      // reference.
      clone.shape = (ILcdCircularArc) shape.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    CurveDelegate that = (CurveDelegate) aO;

    return Objects.equals(shape, that.shape);
  }

  @Override
  public int hashCode() {
    return shape.hashCode();
  }
}
