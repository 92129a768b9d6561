/*
 * Represents a circular arc on an ellipsoid, defined by a start, an intermediate and an end
 * lon/lat point, and derives the circle's center and radius lazily. Each derived-geometry query
 * first calls checkAndSetDerivedInfo, which recomputes center and radius only when fValid is
 * false. Most queries then delegate to TLinLonLatCircularArcUtil with this arc and its ellipsoid.
 * Each mutator calls invalidate, which clears fValid, the cached bounds and the optional key/value
 * cache, so the next query derives again. Intersection counting wraps the arc as a TLcdLonLatArc
 * and reuses per-instance scratch points and a point list.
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
 * <p>Lon/lat implementation of the ILcd2DEditableCircularArcBy3Points interface
 * that represents a circular arc consisting of a begin, intermediate and end point.</p>
 *
 */
public class TLcdLonLatCircularArcBy3Points
    extends ALcd2DEditableShape
    implements ILcd2DEditableCircularArcBy3Points, ILcdCache {

  /**
   * Used by every delegated computation and by topology. The no-argument constructor leaves both
   * this field and topology null until setEllipsoid is called.
   */
  private ILcdEllipsoid fEllipsoid;
  // Primary data
  private TLcdLonLatPoint startPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint endPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint intermediatePoint = new TLcdLonLatPoint();

  // Derived data:
  private boolean fValid = false;
  /**
   * Built on the first getBounds call after an invalidation and reused until the next invalidate.
   */
  private transient ILcd2DEditableBounds fBounds = null;
  /**
   * Allocated once on the first derivation and handed to the center computation each time.
   * getCenter returns this same object, not a copy.
   */
  private transient TLcdLonLatPoint center = null;
  /**
   * Stays 0.0 until the first derivation. invalidate does not reset it, so after an edit a
   * positive previous value selects the findCenter branch in checkAndSetDerivedInfo.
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
  /**
   * Rebuilt whenever the ellipsoid is set, so intersection tests follow the current ellipsoid.
   */
  private TLinEllipsoidalBasicBinaryTopology topology;
  /**
   * Receives intersection points. It is emptied before and after each count, so it holds nothing
   * between calls.
   */
  private TLinLonLatDynamicPointList pointList = new TLinLonLatDynamicPointList();

  /**
   * Constructs an arc.
   */
  public TLcdLonLatCircularArcBy3Points() { }

  /**
   * Constructs an arc.
   * @param aEllipsoid an ellipsoid
   */
  public TLcdLonLatCircularArcBy3Points(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    topology = new TLinEllipsoidalBasicBinaryTopology(fEllipsoid);
  }

  /**
   * Constructs an arc through the given points.
   * @param aStartPoint the start point
   * @param aIntermediatePoint the intermediate point
   * @param aEndPoint the end point
   * @param aEllipsoid an ellipsoid
   */
  public TLcdLonLatCircularArcBy3Points(ILcdPoint aStartPoint,
                                        ILcdPoint aIntermediatePoint,
                                        ILcdPoint aEndPoint,
                                        ILcdEllipsoid aEllipsoid) {
    // Only x and y are read from the given points, so any z value they carry is dropped.
    this(aStartPoint.getX(), aStartPoint.getY(),
         aIntermediatePoint.getX(), aIntermediatePoint.getY(),
         aEndPoint.getX(), aEndPoint.getY(),
         aEllipsoid);
  }

  /**
   * Constructs an arc through points with the given x and y coordinates.
   * @param aStartX         the x coordinate of the start point.
   * @param aStartY         the y coordinate of the start point.
   * @param aIntermediateX  the x coordinate of the intermediate point.
   * @param aIntermediateY  the y coordinate of the intermediate point.
   * @param aEndX           the x coordinate of the end point.
   * @param aEndY           the y coordinate of the end point.
   * @param aEllipsoid      an ellipsoid
   */
  public TLcdLonLatCircularArcBy3Points(double aStartX, double aStartY, double aIntermediateX, double aIntermediateY, double aEndX, double aEndY, ILcdEllipsoid aEllipsoid) {
    // The points are moved in place. fValid starts false, so the first query derives center and
    // radius.
    startPoint.move2D(aStartX, aStartY);
    intermediatePoint.move2D(aIntermediateX, aIntermediateY);
    endPoint.move2D(aEndX, aEndY);
    fEllipsoid = aEllipsoid;
    topology = new TLinEllipsoidalBasicBinaryTopology(fEllipsoid);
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
    return TLinLonLatCircularArcUtil.getArcAngle(this, fEllipsoid);
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // The topology must follow the ellipsoid, and invalidate forces center, radius and bounds to
    // be derived again on the new ellipsoid.
    topology = new TLinEllipsoidalBasicBinaryTopology(fEllipsoid);
    invalidate();
  }

  public ILcdPoint getFocusPoint() {
    checkAndSetDerivedInfo();
    // A new point is made on each call, so callers may keep or modify it without touching the arc.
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
    // Checked after the derivation, because invalidate nulls fBounds whenever the geometry
    // changes.
    if (fBounds == null) {
      fBounds = new TLcdLonLatBounds();
      TLinLonLatCircularArcUtil.getBounds(this, fEllipsoid, fBounds);
    }
    return fBounds;
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    checkAndSetDerivedInfo();
    TLinLonLatCircularArcUtil.translate2D(this, fEllipsoid, aDeltaX, aDeltaY);
    // Runs after the helper, so any change the helper makes to the points also discards the stale
    // center, radius, bounds and cache.
    invalidate();
  }

  // Editing methods

  public void moveStartPoint2D(double aX, double aY) {
    startPoint.move2D(aX, aY);
    invalidate();
  }

  public void moveEndPoint2D(double aX, double aY) {
    endPoint.move2D(aX, aY);
    invalidate();
  }

  public void moveIntermediatePoint2D(double aX, double aY) {
    intermediatePoint.move2D(aX, aY);
    invalidate();
  }

  public void translateStartPoint2D(double aDeltaX, double aDeltaY) {
    // Routed through moveStartPoint2D so the edit also invalidates derived data. For example,
    // start (10, 20) translated by (1, -2) moves to (11, 18).
    moveStartPoint2D(getStartPoint().getX() + aDeltaX,
                     getStartPoint().getY() + aDeltaY);
  }

  public void translateEndPoint2D(double aDeltaX, double aDeltaY) {
    moveEndPoint2D(getEndPoint().getX() + aDeltaX,
                   getEndPoint().getY() + aDeltaY);
  }

  public void translateIntermediatePoint2D(double aDeltaX, double aDeltaY) {
    moveIntermediatePoint2D(getIntermediatePoint().getX() + aDeltaX,
                            getIntermediatePoint().getY() + aDeltaY);
  }

  public ILcdPoint getIntermediatePoint() {
    // Returns the live point. Moving it directly skips invalidate, so edits should go through the
    // move and translate methods.
    return intermediatePoint;
  }

  // Point access and curve methods

  public ILcdPoint getStartPoint() {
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
    // Fixed identifier for this kind of arc. The bulge-based arc returns a different string.
    return "circularArc3Points";
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    checkAndSetDerivedInfo();
    TLinLonLatCircularArcUtil.computePointSFCT(this, fEllipsoid, aParam, aPointSFCT);
  }

  // Implementation for ILcdCache

  public void insertIntoCache(Object aKey, Object aObject) {
    // Created lazily, so arcs that never cache anything hold no cache object.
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
      // An emptied cache is dropped, which returns the arc to the same state as one that never
      // cached anything.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    // Also called from invalidate, so all cached objects are discarded whenever the geometry
    // changes.
    cache = null;
  }

  // Standard method implementations

  public Object clone() {
    // super.clone copies fields shallowly. The points are cloned so that editing the copy leaves
    // this arc unchanged.
    TLcdLonLatCircularArcBy3Points arc = (TLcdLonLatCircularArcBy3Points) super.clone();
    arc.startPoint = (TLcdLonLatPoint) startPoint.clone();
    arc.intermediatePoint = (TLcdLonLatPoint) intermediatePoint.clone();
    arc.endPoint = (TLcdLonLatPoint) endPoint.clone();
    // Derived state is reset so the copy computes it again. radius is left as copied, so a
    // positive value makes the copy's first derivation use findCenter.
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

  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    } else if (!super.equals(aObject)) {
      return false;
    }

    TLcdLonLatCircularArcBy3Points that = (TLcdLonLatCircularArcBy3Points) aObject;

    // Only the ellipsoid and the three defining points take part. Derived values, the cache and
    // the scratch fields are ignored.
    if (fEllipsoid != null ? !fEllipsoid.equals(that.fEllipsoid) : that.fEllipsoid != null) {
      return false;
    }
    if (endPoint != null ? !endPoint.equals(that.endPoint) : that.endPoint != null) {
      return false;
    }
    if (intermediatePoint != null ? !intermediatePoint.equals(that.intermediatePoint) : that.intermediatePoint != null) {
      return false;
    }
    if (startPoint != null ? !startPoint.equals(that.startPoint) : that.startPoint != null) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    // Combines the same fields that equals compares, multiplying by 31 at each step, so equal arcs
    // get equal hashes.
    int result = super.hashCode();
    result = 31 * result + (fEllipsoid != null ? fEllipsoid.hashCode() : 0);
    result = 31 * result + (startPoint != null ? startPoint.hashCode() : 0);
    result = 31 * result + (endPoint != null ? endPoint.hashCode() : 0);
    result = 31 * result + (intermediatePoint != null ? intermediatePoint.hashCode() : 0);
    return result;
  }

  public String toString() {
    return getClass().getName() + "(start = " + getStartPoint() + ", intermediate = " + getIntermediatePoint() + ", end = " + getEndPoint() + ")";
  }

  // Internal helper

  private synchronized void invalidate() {
    // center and radius are kept for reuse by the next derivation. Only the validity flag, the
    // bounds and the cache are reset.
    fValid = false;
    fBounds = null;
    clearCache();
  }

  /**
   * Synchronized like invalidate and getBounds, so a derivation does not interleave with an
   * invalidation on the same arc.
   */
  private synchronized void checkAndSetDerivedInfo() {
    if (!fValid) {
      if (center == null) {
        center = new TLcdLonLatPoint();
      }
      // A positive radius means an earlier derivation exists, and it is passed to findCenter with
      // the three points. The first derivation, with radius still 0.0, uses getCenterAndRadius
      // instead.
      if (radius > 0) {
        radius = TLinEllipsoidCircleUtil.findCenter(getStartPoint(), getIntermediatePoint(), getEndPoint(), fEllipsoid, center, radius);
      } else {
        radius = TLinLonLatCircularArcUtil.getCenterAndRadius(this, fEllipsoid, center);
      }
      // Set only after center and radius are stored, so later queries skip recomputation until the
      // next invalidate.
      fValid = true;
    }
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    // Models the arc as an elliptical arc with both axes equal to the radius, no rotation, and the
    // derived start and arc angles. The getCenter call triggers derivation first.
    TLcdLonLatArc myselfAsAnArc = new TLcdLonLatArc(getCenter(), getRadius(), getRadius(), 0.0, getStartAngle(), getArcAngle(), getEllipsoid());

    pointList.clear();

    // The inputs are copied into scratch points, so the line built below refers to those and not
    // to the caller's objects.
    segmentStart.move2D(aP1);
    segmentEnd.move2D(aP2);
    topology.lineIntersectionSFCT(myselfAsAnArc,
                                  new TLcdLonLatLine(segmentStart, segmentEnd, getEllipsoid()),
                                  pointList,
                                  false);

    // The count is the number of points the topology added. The list is emptied again so that no
    // points stay held.
    int result = pointList.getPointCount();
    pointList.clear();
    return result;
  }
}
