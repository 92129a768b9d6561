/*
 * Represents a circular arc on an ellipsoid from a stored start point, end point and bulge value,
 * and derives an arc point, center and radius from them lazily. Each geometric query first calls
 * updateCache, which recomputes those derived values only when the valid flag is false, and then
 * hands this arc and the ellipsoid to ArcGeodesyUtil. Every setter that changes the points, the
 * bulge or the ellipsoid calls invalidate. That clears the flag, the lazily built bounds and the
 * key-value cache, so the next query recomputes them. The updateCache, invalidate and getBounds
 * methods are synchronized on the instance.
 */
package com.luciad.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.circle.CircleGeometry;
import com.luciad.internal.arc.ArcGeodesyUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.BulgeArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.Cache;
import com.luciad.util.ReferenceCache;

/**
 * A circular arc that is defined by a start point, an end point and a bulge.
 */
public class BulgeCircularArc
        extends AbstractShape2D
        implements MutableArc2D, Cache {

  /**
   * Shared by reference, also with clones, and left null by the no-argument constructor until
   * setEllipsoid is called.
   */
  private Ellipsoid ellipsoid;
  private GeodesicPoint startPoint = new GeodesicPoint();
  private GeodesicPoint endPoint = new GeodesicPoint();
  private double bulge = 0.0;
  /**
   * False whenever arcCenter, center and radius must be recomputed; updateCache sets it and
   * invalidate clears it.
   */
  private boolean valid = false;

  private transient ILcd2DEditableBounds fBounds = null;
  private transient GeodesicPoint arcCenter = null;
  private transient GeodesicPoint center = null;
  /**
   * Not reset by invalidate, so once it is positive every later recomputation takes the first
   * branch of updateCache and passes the old value along.
   */
  private transient double radius = 0;

  /**
   * Created on the first insertIntoCache and dropped again when it becomes empty or on invalidate.
   */
  private transient ReferenceCache cache;

  public BulgeCircularArc() {
  }

  public BulgeCircularArc(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  public BulgeCircularArc(ILcdPoint aStart, ILcdPoint aEnd, double aBulge, Ellipsoid aEllipsoid) {
    this(aStart.getX(), aStart.getY(),
         aEnd.getX(), aEnd.getY(),
         aBulge, aEllipsoid);
  }

  /**
   * Builds new point objects instead of moving the default ones, and leaves the derived values
   * invalid so the first query computes them.
   */
  public BulgeCircularArc(double startX, double startY,
                          double endX, double endY,
                          double aBulge, Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
    startPoint = new GeodesicPoint(startX, startY);
    endPoint = new GeodesicPoint(endX, endY);
    bulge = aBulge;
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
    return ArcGeodesyUtil.getEllipticArcStartAngle(this, ellipsoid);
  }

  @Override
  public double getArcAngle() {
    updateCache();
    // Unlike getStartAngle, this passes the cached arc point, so updateCache must run first for
    // that point to be current.
    return ArcGeodesyUtil.ellipticArcSweepTo((BulgeArc) this, ellipsoid, (ILcdPoint) arcCenter);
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
    // A fresh point on each call, unlike getCenter, which returns the same cached instance.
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
    // Bounds are built once and reused until invalidate sets this back to null; callers receive
    // the stored editable bounds object itself.
    if (fBounds == null) {
      fBounds = new GeoBox2D();
      ArcGeodesyUtil.includeCirclePoints(this, ellipsoid, fBounds);
    }
    return fBounds;
  }

  @Override
  public void translate2D(double dx, double dy) {
    // Derived values are brought up to date before the helper works on this arc, and they are
    // invalidated afterwards so whatever the translation changed is recomputed on the next query.
    updateCache();
    ArcGeodesyUtil.applyEdgeGeometry(this, ellipsoid, dx, dy);
    invalidate();
  }

  @Override
  public double getBulge() {
    return bulge;
  }

  @Override
  public void setArcBulge(double aBulge) {
    bulge = aBulge;
    invalidate();
  }

  @Override
  public void setArcStart(double x, double y) {
    // Moves the stored point in place, so a reference returned earlier by getStartPoint sees the
    // new position.
    startPoint.move2D(x, y);
    invalidate();
  }

  @Override
  public void setArcEnd(double x, double y) {
    endPoint.move2D(x, y);
    invalidate();
  }

  @Override
  public void setArcCenter(double dx, double dy) {
    // Takes offsets, not coordinates: the start point moves by (dx, dy), so start (4, 50) with (1,
    // -2) becomes (5, 48), and the end point stays where it is.
    setArcStart(startPoint.getX() + dx, startPoint.getY() + dy);
  }

  @Override
  public void setArcPoint(double dx, double dy) {
    // Offsets the end point by (dx, dy) through setArcEnd, which also invalidates.
    setArcEnd(endPoint.getX() + dx, endPoint.getY() + dy);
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
    return "circularArc2PointWithBulge";
  }

  @Override
  public void computePointSFCT(double fraction, ILcd3DEditablePoint aResult) {
    updateCache();
    ArcGeodesyUtil.computeArcPoint(this, ellipsoid, fraction, aResult);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    // Created lazily, so arcs that never use the cache carry no cache object.
    if (cache == null) {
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
      // An emptied cache is discarded, so getCachedObject then returns null without a lookup.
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
    BulgeCircularArc clone = (BulgeCircularArc) super.clone();
    // The points are copied so that moving the clone's endpoints leaves this arc untouched, and
    // the derived fields are reset so the clone recomputes them on its first query.
    clone.startPoint = (GeodesicPoint) startPoint.clone();
    clone.endPoint = (GeodesicPoint) endPoint.clone();
    clone.arcCenter = null;
    clone.center = null;
    clone.fBounds = null;
    clone.valid = false;
    clone.cache = null;

    clone.ellipsoid = ellipsoid;

    return clone;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || getClass() != obj.getClass())
      return false;
    if (!super.equals(obj))
      return false;

    BulgeCircularArc that = (BulgeCircularArc) obj;

    if (ellipsoid != null ? !ellipsoid.equals(that.ellipsoid) : that.ellipsoid != null) return false;
    // Compared with !=, so 0.0 and -0.0 count as equal here, which matches hashCode.
    if (bulge != that.bulge) return false;
    if (!endPoint.equals(that.endPoint)) return false;
    if (!startPoint.equals(that.startPoint)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + ((ellipsoid != null) ? ellipsoid.hashCode() : 0);
    result = 31 * result + startPoint.hashCode();
    result = 31 * result + endPoint.hashCode();
    // Maps both zeros to 0L because -0.0 != +0.0 is false. The next line folds the 64 bits into
    // 32: for bits 0x0000000100000002 the low half becomes 2 ^ 1 = 3.
    long temp = (bulge != +0.0d ? Double.doubleToLongBits(bulge) : 0L);
    result = 31 * result + ((int) (temp ^ (temp >>> 32)));
    return result;
  }

  @Override
  public String toString() {
    return getClass().getName() + "(start = " + getStartPoint() + ", end = " + getEndPoint() + ", bulge = " + getBulge() + ")";
  }

  /**
   * Called by every setter; it also discards the key-value cache, so cached entries never outlive
   * a geometry change.
   */
  private synchronized void invalidate() {
    valid = false;
    fBounds = null;
    clearCache();
  }

  // Recomputes the cached arc point, center and radius when they are no longer valid.
  private synchronized void updateCache() {
    // The point objects are allocated once and reused, so getCenter returns the same instance
    // across recomputations.
    if (!valid) {
      if (arcCenter == null) {
        arcCenter = new GeodesicPoint();
      }
      if (center == null) {
        center = new GeodesicPoint();
      }
      // The arc point is computed before the radius because both radius branches take it as an
      // argument.
      ArcGeodesyUtil.computeEllipticArcPoint(this, ellipsoid, arcCenter);
      // radius starts at 0, so the first computation always takes the else branch; later ones pass
      // the previous radius to findRadiusAtDistance.
      if (radius > 0) {
        radius = CircleGeometry.findRadiusAtDistance(getStartPoint(), arcCenter, getEndPoint(), ellipsoid, center, radius);
      }
      else {
        radius = ArcGeodesyUtil.ellipticArcLengthTo(this, ellipsoid, arcCenter, center);
      }
      valid = true;
    }
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aSegStart, ILcdPoint aSegEnd) {
    // Unlike most queries, this does not call updateCache first.
    return ArcGeodesyUtil.countArcPoints(this, getEllipsoid(), aSegStart, aSegEnd);
  }

}
