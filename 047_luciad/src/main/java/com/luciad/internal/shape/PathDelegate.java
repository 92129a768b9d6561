/*
 * Wraps a CircularPath and re-exposes it as a CircularPath that is also a Cache. Each geometric
 * query (centre, radius, angles, tangents, length, containment, bounds, intersections) goes to the
 * wrapped path without changing arguments or results. Cache calls are passed on only when the
 * wrapped path implements Cache. Cloning copies the wrapped path too, and equals and hashCode are
 * defined entirely by it.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.CircularPath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Editable3DPoint;
import com.luciad.util.Cache;

import java.util.Objects;

/* package-private */ class PathDelegate implements CircularPath, Cache {
  /**
   * Set by the constructor and reassigned only by clone(); all the forwarding methods read it.
   */
  private CircularPath path;

  public PathDelegate(CircularPath aPath) {
    path = aPath;
  }

  @Override
  public ILcdPoint getCenter() {
    return path.getCenter();
  }

  @Override
  public double getRadius() {
    return path.getRadius();
  }

  @Override
  public double getStartAngle() {
    return path.getStartAngle();
  }

  @Override
  public ILcdBounds getBounds() {
    return path.getBounds();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return path.getFocusPoint();
  }

  @Override
  public double getArcAngle() {
    return path.getArcAngle();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return path.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return path.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return path.contains3D(aPoint);
  }

  @Override
  public String getInterpolation() {
    return path.getInterpolation();
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return path.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return path.getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return path.getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return path.getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return path.getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return path.getTangent2D(aParam);
  }

  @Override
  public double getLength2D(double aT0, double aT1) {
    return path.getLength2D(aT0, aT1);
  }

  @Override
  public void computePointSFCT(double aParam, Editable3DPoint aPointSFCT) {
    // The result lands in aPointSFCT, supplied by the caller, because the method returns nothing.
    path.computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aStartPt, ILcdPoint aEndPt) {
    return path.getLineSegmentIntersectionCount(aStartPt, aEndPt);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    // If the wrapped path is not a Cache, the entry is dropped, so a later getCachedObject with
    // the same key still yields null.
    if (path instanceof Cache){
      ((Cache) path).insertIntoCache(aKey, aValue);
    }
  }

  @Override
  public Object getCachedObject(Object aObject) {
    return path instanceof Cache ?
           ((Cache) path).getCachedObject(aObject) :
           null;
  }

  @Override
  public Object removeCachedObject(Object aObject) {
    return path instanceof Cache ?
           ((Cache) path).removeCachedObject(aObject) :
           null;
  }

  @Override
  public void clearCache() {
    if (path instanceof Cache){
      ((Cache) path).clearCache();
    }
  }

  @Override
  public Object clone() {
    try {
      PathDelegate clone = (PathDelegate) super.clone();
      // Replaces the shallow-copied reference, so the copy holds the path's clone() result instead
      // of the original's reference.
      clone.path = (CircularPath) path.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    // Because getClass() is compared, a subclass of PathDelegate is never equal to a plain one,
    // whatever paths they wrap.
    if (aO == null || getClass() != aO.getClass()) return false;

    PathDelegate that = (PathDelegate) aO;

    return Objects.equals(path, that.path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }
}
