/*
 * Represents a circular arc on an ellipsoid, given by a start point, an end point and a bulge
 * value, and lazily derives a mid point, the circle's center and its radius. Each derived-geometry
 * query first calls checkAndSetDerivedInfo, which recomputes only when fValid is false. Most
 * queries then delegate to TLinLonLatCircularArcUtil with this arc and its ellipsoid. Each
 * mutator, setBulge included, calls invalidate to clear fValid, the cached bounds and the optional
 * key/value cache. Intersection counting wraps the arc as a TLcdLonLatArc and reuses per-instance
 * scratch points and a point list.
 */
package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geodesy.TLinEllipsoidCircleUtil;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEllipsoidalBasicBinaryTopology;
import com.luciad.internal.geometry.ellipsoidal.TLinLonLatCircularArcUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * <p>Lon/lat implementation of the ILcd2DEditableCircularArcByBulge interface
 * that represents a circular arc consisting of a begin point, an end point and a bulge value.</p>
 *
 */
public class TLcdLonLatCircularArcByBulge
    extends ALcd2DEditableShape
    implements ILcd2DEditableCircularArcByBulge, ILcdCache {

  /**
   * Used by every delegated computation and by topology. The no-argument constructor leaves both
   * null until setEllipsoid is called.
   */
  private ILcdEllipsoid fEllipsoid;
  // Primary data
  private TLcdLonLatPoint startPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint endPoint = new TLcdLonLatPoint();
  /**
   * Primary input alongside the two points. A new arc starts at 0.0, and setBulge invalidates
   * derived data.
   */
  private double bulge = 0.0;

  // Derived data:
  private boolean fValid = false;
  private transient ILcd2DEditableBounds fBounds = null;
  /**
   * Point on the arc derived from the start point, end point and bulge. It serves as the third
   * point when the circle is derived and is also passed to getArcAngle.
   */
  private transient TLcdLonLatPoint midPoint = null;
  /**
   * Allocated once and handed to the center computation on each derivation. getCenter returns this
   * same object.
   */
  private transient TLcdLonLatPoint center = null;
  /**
   * Stays 0.0 until the first derivation and is not reset by invalidate, so a positive previous
   * value selects the findCenter branch.
   */
  private transient double radius = 0.0;

  // Cache:
  private transient TLcdCache cache;

  /**
   * Scratch copies of the segment endpoints for getLineSegmentIntersectionCount, reused across
   * calls on this instance.
   */
  private TLcdLonLatPoint segmentStart = new TLcdLonLatPoint();
  private TLcdLonLatPoint segmentEnd = new TLcdLonLatPoint();
  private TLinEllipsoidalBasicBinaryTopology topology;
  /**
   * Receives intersection points and is emptied before and after each count.
   */
  private TLinLonLatDynamicPointList pointList = new TLinLonLatDynamicPointList();

  /**
   * Constructs an arc.
   */
  public TLcdLonLatCircularArcByBulge() { }

  /**
   * Constructs an arc.
   * @param aEllipsoid an ellipsoid
   */
  public TLcdLonLatCircularArcByBulge(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    topology = new TLinEllipsoidalBasicBinaryTopology(fEllipsoid);
  }

  /**
   * Constructs an arc between the given points.
   * @param aStartPoint the start point
   * @param aEndPoint the end point
   * @param aBulgeFactor the bulge factor
   * @param aEllipsoid an ellipsoid
   */
  public TLcdLonLatCircularArcByBulge(ILcdPoint aStartPoint,
                                      ILcdPoint aEndPoint,
                                      double aBulgeFactor,
                                      ILcdEllipsoid aEllipsoid) {
    // Only x and y are read from the given points, so any z value is dropped.
    this(aStartPoint.getX(), aStartPoint.getY(),
         aEndPoint.getX(), aEndPoint.getY(),
         aBulgeFactor,
         aEllipsoid);
  }

  /**
   * Constructs an arc between points with the given x and y coordinates.
   * @param aStartX         the x coordinate of the start point.
   * @param aStartY         the y coordinate of the start point.
   * @param aEndX           the x coordinate of the end point.
   * @param aEndY           the y coordinate of the end point.
   * @param aBulge the bulge.
   * @param aEllipsoid      an ellipsoid
   */
  public TLcdLonLatCircularArcByBulge(double aStartX, double aStartY, double aEndX, double aEndY, double aBulge, ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    topology = new TLinEllipsoidalBasicBinaryTopology(fEllipsoid);
    // New point objects are created here instead of moving the ones made by the field
    // initializers.
    startPoint = new TLcdLonLatPoint(aStartX, aStartY);
    endPoint = new TLcdLonLatPoint(aEndX, aEndY);
    bulge = aBulge;
  }

  // Derived circle and arc properties

  public ILcdPoint getCenter() {
    checkAndSetDerivedInfo();
    return center;
  }

  public double getRadius() {
    checkAndSetDerivedInfo();
    return radius;
  }

  public double getStartAngle() {
    checkAndSetDerivedInfo();
    return TLinLonLatCircularArcUtil.getStartAngle(this, fEllipsoid);
  }

  public double getArcAngle() {
    checkAndSetDerivedInfo();
    // The derived mid point is passed because this arc stores no intermediate point of its own.
    return TLinLonLatCircularArcUtil.getArcAngle(this, fEllipsoid, midPoint);
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // Rebuilding the topology and invalidating makes every later query use the new ellipsoid.
    topology = new TLinEllipsoidalBasicBinaryTopology(fEllipsoid);
    invalidate();
  }

  public ILcdPoint getFocusPoint() {
    checkAndSetDerivedInfo();
    // A new point is made on each call, so the caller owns the result.
    TLcdLonLatPoint ret = new TLcdLonLatPoint();
    TLinLonLatCircularArcUtil.getFocusPoint(this, fEllipsoid, ret);
    return ret;
  }

  public boolean contains2D(double aX, double aY) {
    checkAndSetDerivedInfo();
    return TLinLonLatCircularArcUtil.contains2D(this, fEllipsoid, aX, aY);
  }

  // Bounds and translation

  public synchronized ILcdBounds getBounds() {
    checkAndSetDerivedInfo();
    // Checked after the derivation, because invalidate nulls fBounds on every edit.
    if (fBounds == null) {
      fBounds = new TLcdLonLatBounds();
      TLinLonLatCircularArcUtil.getBounds(this, fEllipsoid, fBounds);
    }
    return fBounds;
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    checkAndSetDerivedInfo();
    TLinLonLatCircularArcUtil.translate2D(this, fEllipsoid, aDeltaX, aDeltaY);
    // Runs after the helper, so any change it makes to the points discards the stale derived data.
    invalidate();
  }

  // Editing methods

  public double getBulge() {
    return bulge;
  }

  public void setBulge(double aBulge) {
    // A bulge change reshapes the curve without moving its endpoints, so the mid point, center,
    // radius and bounds must all be recomputed.
    bulge = aBulge;
    invalidate();
  }

  public void moveStartPoint2D(double aX, double aY) {
    startPoint.move2D(aX, aY);
    invalidate();
  }

  public void moveEndPoint2D(double aX, double aY) {
    endPoint.move2D(aX, aY);
    invalidate();
  }

  public void translateStartPoint2D(double aDeltaX, double aDeltaY) {
    // Routed through moveStartPoint2D so the edit invalidates. For example, start (5, 50)
    // translated by (2, 1) moves to (7, 51).
    moveStartPoint2D(startPoint.getX() + aDeltaX,
                     startPoint.getY() + aDeltaY);
  }

  public void translateEndPoint2D(double aDeltaX, double aDeltaY) {
    moveEndPoint2D(endPoint.getX() + aDeltaX,
                   endPoint.getY() + aDeltaY);
  }

  // Point access and curve methods

  public ILcdPoint getStartPoint() {
    // Returns the live point. Moving it directly skips invalidate, so edits should go through the
    // move and translate methods.
    return startPoint;
  }

  public ILcdPoint getEndPoint() {
    return endPoint;
  }

  public double getStartTangent2D() {
    checkAndSetDerivedInfo();
    return TLinLonLatCircularArcUtil.getStartTangent2D(this, fEllipsoid);
  }

  public double getEndTangent2D() {
    checkAndSetDerivedInfo();
    return TLinLonLatCircularArcUtil.getEndTangent2D(this, fEllipsoid);
  }

  public double getTangent2D(double aParam) {
    checkAndSetDerivedInfo();
    return TLinLonLatCircularArcUtil.getTangent2D(this, fEllipsoid, aParam);
  }

  public double getLength2D(double aParam1, double aParam2) {
    checkAndSetDerivedInfo();
    return TLinLonLatCircularArcUtil.getLength2D(this, fEllipsoid, aParam1, aParam2);
  }

  public String getInterpolation() {
    return "circularArc2PointWithBulge";
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    checkAndSetDerivedInfo();
    TLinLonLatCircularArcUtil.computePointSFCT(this, fEllipsoid, aParam, aPointSFCT);
  }

  // Implementation for ILcdCache

  public void insertIntoCache(Object aKey, Object aObject) {
    // Created lazily, so arcs that never cache hold no cache object.
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An emptied cache is dropped, matching the state of one that was never used.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    // Also called from invalidate, so cached objects never outlive a geometry change.
    cache = null;
  }

  // Standard method implementations

  public Object clone() {
    TLcdLonLatCircularArcByBulge arc = (TLcdLonLatCircularArcByBulge) super.clone();
    // The points are cloned so edits to the copy leave this arc unchanged. bulge, a primitive, is
    // already copied by super.clone.
    arc.startPoint = (TLcdLonLatPoint) startPoint.clone();
    arc.endPoint = (TLcdLonLatPoint) endPoint.clone();
    // Derived state is reset so the copy derives it again. radius keeps its copied value and so
    // steers the copy's first derivation.
    arc.midPoint = null;
    arc.center = null;
    arc.fBounds = null;
    arc.fValid = false;
    arc.cache = null;
    arc.fEllipsoid = fEllipsoid;
    // The topology and scratch objects are made new, so the two arcs share no mutable helpers.
    arc.topology = new TLinEllipsoidalBasicBinaryTopology(fEllipsoid);
    arc.segmentStart = new TLcdLonLatPoint();
    arc.segmentEnd = new TLcdLonLatPoint();
    arc.pointList = new TLinLonLatDynamicPointList();

    return arc;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The cast below depends on this exact runtime class check.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    TLcdLonLatCircularArcByBulge that = (TLcdLonLatCircularArcByBulge) o;

    if (fEllipsoid != null ? !fEllipsoid.equals(that.fEllipsoid) : that.fEllipsoid != null) {
      return false;
    }
    // Compared with !=, so 0.0 and -0.0 count as equal.
    if (bulge != that.bulge) {
      return false;
    }
    if (!endPoint.equals(that.endPoint)) {
      return false;
    }
    if (!startPoint.equals(that.startPoint)) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (fEllipsoid != null ? fEllipsoid.hashCode() : 0);
    result = 31 * result + startPoint.hashCode();
    result = 31 * result + endPoint.hashCode();
    // Both 0.0 and -0.0 fail the != test and hash as 0L, which matches equals. Any other bulge,
    // such as 0.5, is hashed from its bit pattern, folded to an int by XOR of its high and low 32
    // bits.
    long temp = bulge != +0.0d ? Double.doubleToLongBits(bulge) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  public String toString() {
    return getClass().getName() + "(start = " + getStartPoint() + ", end = " + getEndPoint() + ", bulge = " + getBulge() + ")";
  }

  // Internal helper

  private synchronized void invalidate() {
    // center, radius and midPoint are kept for reuse. Only the flag, the bounds and the cache are
    // reset.
    fValid = false;
    fBounds = null;
    clearCache();
  }

  private synchronized void checkAndSetDerivedInfo() {
    if (!fValid) {
      if (midPoint == null) {
        midPoint = new TLcdLonLatPoint();
      }
      if (center == null) {
        center = new TLcdLonLatPoint();
      }
      // The mid point is refreshed first because both branches below take it as input.
      TLinLonLatCircularArcUtil.getMidPoint(this, fEllipsoid, midPoint);
      // A positive radius from an earlier derivation goes to findCenter with start, mid and end
      // points. The first derivation, with radius 0.0, uses getCenterAndRadius.
      if (radius > 0) {
        radius = TLinEllipsoidCircleUtil.findCenter(getStartPoint(), midPoint, getEndPoint(), fEllipsoid, center, radius);
      } else {
        radius = TLinLonLatCircularArcUtil.getCenterAndRadius(this, fEllipsoid, midPoint, center);
      }

      // Set only after the mid point, center and radius are stored, so later queries skip
      // recomputation until the next invalidate.
      fValid = true;
    }
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    // Models the arc as an elliptical arc with both axes equal to the radius, no rotation, and the
    // derived start and arc angles.
    TLcdLonLatArc myselfAsAnArc = new TLcdLonLatArc(getCenter(), getRadius(), getRadius(), 0.0, getStartAngle(), getArcAngle(), getEllipsoid());

    pointList.clear();

    // The inputs are copied into scratch points, so the line refers to those and not to the
    // caller's objects.
    segmentStart.move2D(aP1);
    segmentEnd.move2D(aP2);
    topology.lineIntersectionSFCT(myselfAsAnArc,
                                  new TLcdLonLatLine(segmentStart, segmentEnd, getEllipsoid()),
                                  pointList,
                                  false);

    // The count is the number of points the topology added. The list is emptied again so that none
    // stay held.
    int result = pointList.getPointCount();
    pointList.clear();

    return result;
  }
}
