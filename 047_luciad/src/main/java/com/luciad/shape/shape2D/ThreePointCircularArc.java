/*
 * Represents a circular arc on an ellipsoid through a stored start, intermediate and end point,
 * and derives its center and radius lazily. Queries call updateCache, which recomputes the derived
 * values only when valid is false, and then pass this arc and the ellipsoid to ArcGeodesyUtil. The
 * six corner setters are mapped onto the three points: three move a point to given coordinates and
 * three shift a point by an offset. Each of them ends in invalidate, which clears the flag, the
 * lazily built bounds and the key-value cache.
 */
package com.luciad.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.circle.CircleGeometry;
import com.luciad.internal.arc.ArcGeodesyUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Cache;
import com.luciad.util.ReferenceCache;

/**
 * A circular arc passing through a start, an intermediate and an end point.
 */
public class ThreePointCircularArc
        extends AbstractShape2D
        implements MutableQuadrilateral2D, Cache {

  /**
   * Shared by reference, also with clones, and null after the no-argument constructor until
   * setEllipsoid is called.
   */
  private Ellipsoid ellipsoid;
  private GeodesicPoint startPoint = new GeodesicPoint();
  private GeodesicPoint endPoint = new GeodesicPoint();
  private GeodesicPoint intermediatePoint = new GeodesicPoint();
  /**
   * False whenever center and radius must be recomputed; updateCache sets it and invalidate clears
   * it.
   */
  private boolean valid = false;

  private transient ILcd2DEditableBounds fBounds = null;
  private transient GeodesicPoint center = null;
  /**
   * Not reset by invalidate; once it is positive, every later recomputation passes it to
   * findRadiusAtDistance.
   */
  private transient double radius = 0;

  private transient ReferenceCache cache;

  public ThreePointCircularArc() {
  }

  public ThreePointCircularArc(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  public ThreePointCircularArc(ILcdPoint aStart, ILcdPoint aIntermediate, ILcdPoint aEnd, Ellipsoid aEllipsoid) {
    this(aStart.getX(), aStart.getY(),
         aIntermediate.getX(), aIntermediate.getY(),
         aEnd.getX(), aEnd.getY(),
         aEllipsoid);
  }

  public ThreePointCircularArc(double startX, double startY,
                               double intermediateX, double intermediateY,
                               double endX, double endY,
                               Ellipsoid aEllipsoid) {
    // Moves the default point objects in place rather than replacing them.
    startPoint.move2D(startX, startY);
    intermediatePoint.move2D(intermediateX, intermediateY);
    endPoint.move2D(endX, endY);

    ellipsoid = aEllipsoid;
  }

  @Override
  public ILcdPoint getCenter() {
    updateCache();
    return center;
  }

  @Override
  public double getRadius() {
    updateCache();
    return radius;
  }

  @Override
  public double getStartAngle() {
    updateCache();
    // The start and sweep angles come from helpers that take only this arc and the ellipsoid, with
    // no cached point.
    return ArcGeodesyUtil.getArcStartAngle(this, ellipsoid);
  }

  @Override
  public double getArcAngle() {
    updateCache();
    return ArcGeodesyUtil.getArcSweepAngle(this, ellipsoid);
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
    invalidate();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    updateCache();
    // A new point on every call, whereas getCenter hands out the one cached instance.
    GeodesicPoint point = new GeodesicPoint();
    ArcGeodesyUtil.setArcMidpoint(this, ellipsoid, point);
    return point;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    updateCache();
    return ArcGeodesyUtil.isOnBoundary((ILcdArc) this, ellipsoid, aX, aY);
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    updateCache();
    // Built once and reused until invalidate sets it back to null; callers receive the stored
    // editable bounds object itself.
    if (fBounds == null) {
      fBounds = new GeoBox2D();
      ArcGeodesyUtil.setArcPoint(this, ellipsoid, fBounds);
    }
    return fBounds;
  }

  @Override
  public void translate2D(double dx, double dy) {
    // Derived values are updated before the helper works on this arc, then invalidated so whatever
    // the translation changed is recomputed on the next query.
    updateCache();
    ArcGeodesyUtil.applyEdgeGeometry(this, ellipsoid, dx, dy);
    invalidate();
  }

  /**
   * Moves the start point to the absolute coordinates (x, y).
   */
  @Override
  public void setMinCorner(double x, double y) {
    startPoint.move2D(x, y);
    invalidate();
  }

  /**
   * Moves the end point to absolute coordinates.
   */
  @Override
  public void setMaxCorner(double x, double y) {
    endPoint.move2D(x, y);
    invalidate();
  }

  /**
   * Moves the intermediate point to absolute coordinates.
   */
  @Override
  public void setLowerLeft(double x, double y) {
    intermediatePoint.move2D(x, y);
    invalidate();
  }

  @Override
  public void setLowerRight(double dx, double dy) {
    // Takes offsets: it shifts the start point by (dx, dy) through setMinCorner, so start (10, 20)
    // with (0.5, -1) becomes (10.5, 19).
    setMinCorner(getStartPoint().getX() + dx, getStartPoint().getY() + dy);
  }

  @Override
  public void setUpperLeft(double dx, double dy) {
    // Shifts the end point by (dx, dy) through setMaxCorner.
    setMaxCorner(getEndPoint().getX() + dx, getEndPoint().getY() + dy);
  }

  @Override
  public void setUpperRight(double dx, double dy) {
    // Shifts the intermediate point through setLowerLeft, which invalidates.
    setLowerLeft(getIntermediatePoint().getX() + dx, getIntermediatePoint().getY() + dy);
  }

  @Override
  public ILcdPoint getIntermediatePoint() {
    // Returns the stored point, which the setters move in place, so a held reference reflects
    // later edits.
    return intermediatePoint;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  @Override
  public ILcdPoint getEndPoint() {
    return endPoint;
  }

  @Override
  public double getStartTangent2D() {
    updateCache();
    return ArcGeodesyUtil.getStartBearing((ILcdArc) this, ellipsoid);
  }

  @Override
  public double getEndTangent2D() {
    updateCache();
    return ArcGeodesyUtil.getEndBearing((ILcdArc) this, ellipsoid);
  }

  @Override
  public double getTangent2D(double aFraction) {
    updateCache();
    return ArcGeodesyUtil.getBearingAtFraction(this, ellipsoid, aFraction);
  }

  @Override
  public double getLength2D(double aStartFraction, double aEndFraction) {
    updateCache();
    return ArcGeodesyUtil.getDistanceAlong(this, ellipsoid, aStartFraction, aEndFraction);
  }

  @Override
  public String getInterpolation() {
    return "circularArc3Points";
  }

  @Override
  public void computePointSFCT(double fraction, ILcd3DEditablePoint aResult) {
    updateCache();
    ArcGeodesyUtil.computeArcPoint(this, ellipsoid, fraction, aResult);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aSegStart, ILcdPoint aSegEnd) {
    // Does not call updateCache first, unlike the other geometric queries.
    return ArcGeodesyUtil.countArcPoints(this, getEllipsoid(), aSegStart, aSegEnd);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    if (cache == null) {
      // Created only on the first insert.
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aKey, aValue);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object obj = null;
    if (cache != null) {
      obj = cache.removeCachedObject(aKey);
      // Dropped once empty, so later lookups return null directly.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return obj;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    ThreePointCircularArc clone = (ThreePointCircularArc) super.clone();
    // All three points are copied so that edits to the clone stay in the clone; center, bounds,
    // flag and cache are reset so the clone recomputes them.
    clone.startPoint = (GeodesicPoint) startPoint.clone();
    clone.intermediatePoint = (GeodesicPoint) intermediatePoint.clone();
    clone.endPoint = (GeodesicPoint) endPoint.clone();
    clone.center = null;
    clone.fBounds = null;
    clone.valid = false;
    clone.cache = null;

    clone.ellipsoid = ellipsoid;

    return clone;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!super.equals(o)) return false;

    ThreePointCircularArc that = (ThreePointCircularArc) o;

    // The comparisons tolerate null, and of these fields a constructor leaves only the ellipsoid
    // null.
    if (ellipsoid != null ? !ellipsoid.equals(that.ellipsoid) : that.ellipsoid != null) return false;
    if (endPoint != null ? !endPoint.equals(that.endPoint) : that.endPoint != null) return false;
    if (intermediatePoint != null ? !intermediatePoint.equals(that.intermediatePoint) : that.intermediatePoint != null) return false;
    if (startPoint != null ? !startPoint.equals(that.startPoint) : that.startPoint != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same fields that equals compares, so equal arcs hash equally as long as the
    // superclass is consistent too.
    int result = super.hashCode();
    result = 31 * result + (ellipsoid != null ? ellipsoid.hashCode() : 0);
    result = 31 * result + (startPoint != null ? startPoint.hashCode() : 0);
    result = 31 * result + (endPoint != null ? endPoint.hashCode() : 0);
    result = 31 * result + (intermediatePoint != null ? intermediatePoint.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return getClass().getName() +
           "(start = " + getStartPoint() +
           ", intermediate = " + getIntermediatePoint() +
           ", end = " + getEndPoint() +
           ")";
  }

  /**
   * Called by every setter; it also discards the key-value cache, so caller entries never outlive
   * a geometry change.
   */
  private synchronized void invalidate() {
    valid = false;
    fBounds = null;
    clearCache();
  }

  // Recomputes the cached center and radius when they are no longer valid.
  private synchronized void updateCache() {
    if (!valid) {
      // Allocated once and reused, so getCenter returns the same instance across recomputations.
      if (center == null) {
        center = new GeodesicPoint();
      }
      // radius starts at 0, so the first computation goes through arcLength; later ones pass the
      // old radius and the three points to findRadiusAtDistance.
      if (radius > 0) {
        radius = CircleGeometry.findRadiusAtDistance(getStartPoint(), getIntermediatePoint(), getEndPoint(), ellipsoid, center, radius);
      }
      else {
        radius = ArcGeodesyUtil.arcLength(this, ellipsoid, center);
      }
      valid = true;
    }
  }

}
