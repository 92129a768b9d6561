/*
 * Holds an arc of a circle on an ellipsoid as a lon-lat center, a radius, a start angle and an arc
 * angle. All geometry (bounds, points, tangents, length, containment, segment crossings) comes
 * from TLinLonLatCircularArcUtil, which gets this arc and its ellipsoid. Every setter and every
 * move of the center ends in changed(), which drops the lazily computed bounds and the cache of
 * objects attached to the arc, so the next getBounds() recomputes from current values. changed()
 * and getBounds() are both synchronized on the arc, so dropping the bounds and storing freshly
 * computed ones cannot interleave.
 */
package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geometry.ellipsoidal.TLinLonLatCircularArcUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * An editable circular arc on an ellipsoid: its center is a lon-lat point in degrees and its radius a geodesic distance in meters, defined by its center, its radius, a start angle and an arc
 * angle (in degrees, counter-clockwise from the x axis / East).
 */
public class TLcdLonLatCircularArcByCenterPoint extends ALcd2DEditableShape implements ILcd2DEditableCircularArcByCenterPoint, ILcdCache {

  /**
   * Owned by this arc: constructors build it from copied coordinates and clone() clones it, so
   * moving another arc's center never moves this one.
   */
  private ILcd2DEditablePoint fCenter;
  /**
   * Never negative: the constructor and setRadius both pass through checkRadius first; zero is
   * accepted.
   */
  private double fRadius;
  private double fStartAngle;
  private double fArcAngle;
  private ILcdEllipsoid fEllipsoid;

  /**
   * Computed on demand by getBounds(); null means they must be recomputed, which changed() forces
   * after every edit.
   */
  private ILcd2DEditableBounds fBounds;
  /**
   * Created on the first insertIntoCache and reset to null when emptied or cleared; transient, so
   * attached objects are left out of serialization.
   */
  private transient TLcdCache fCache;

  /**
   * Creates an arc with its center at (0,0), radius 0 and angles 0.
   */
  public TLcdLonLatCircularArcByCenterPoint() {
    // Uses TLcdEllipsoid.DEFAULT so that even this arc has an ellipsoid to hand to the geometry
    // helper.
    this(0, 0, 0, 0, 0, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Creates an arc around the given center; the center's coordinates are copied.
   *
   * @param aCenter     the center of the arc
   * @param aRadius     the radius of the arc
   * @param aStartAngle the start angle, in degrees
   * @param aArcAngle   the arc angle, in degrees
   * @param aEllipsoid   the ellipsoid on which the arc is defined
   */
  public TLcdLonLatCircularArcByCenterPoint(ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid) {
    this(aCenter.getX(), aCenter.getY(), aRadius, aStartAngle, aArcAngle, aEllipsoid);
  }

  /**
   * Creates an arc around a center given by its coordinates.
   *
   * @param aCenterX    the x coordinate of the center
   * @param aCenterY    the y coordinate of the center
   * @param aRadius     the radius of the arc
   * @param aStartAngle the start angle, in degrees
   * @param aArcAngle   the arc angle, in degrees
   * @param aEllipsoid   the ellipsoid on which the arc is defined
   */
  public TLcdLonLatCircularArcByCenterPoint(double aCenterX, double aCenterY, double aRadius, double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid) {
    checkRadius(aRadius);
    // A new point from the given coordinates, so later edits to the caller's point do not reach
    // this arc.
    fCenter = new TLcdLonLatPoint(aCenterX, aCenterY);
    fRadius = aRadius;
    fStartAngle = aStartAngle;
    fArcAngle = aArcAngle;
    fEllipsoid = aEllipsoid;
  }

  /**
   * Shared by the constructor and setRadius: -0.5 throws IllegalArgumentException, while 0.0
   * passes, so a zero-radius arc is allowed.
   */
  private static void checkRadius(double aRadius) {
    if (aRadius < 0.0) {
      throw new IllegalArgumentException("Invalid radius, " + aRadius + ": an arc cannot have a negative radius.");
    }
  }

  /**
   * Returns the ellipsoid on which this arc is defined.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid on which this arc is defined.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // The bounds are computed on this ellipsoid, so they are dropped like after any other edit.
    changed();
  }

  @Override
  public ILcdPoint getCenter() {
    return fCenter;
  }

  @Override
  public double getRadius() {
    return fRadius;
  }

  @Override
  public void setRadius(double aRadius) {
    // Validated before storing, so a rejected radius leaves the arc and its bounds as they were.
    checkRadius(aRadius);
    fRadius = aRadius;
    changed();
  }

  @Override
  public double getStartAngle() {
    return fStartAngle;
  }

  @Override
  public void setStartAngle(double aStartAngle) {
    fStartAngle = aStartAngle;
    changed();
  }

  @Override
  public double getArcAngle() {
    return fArcAngle;
  }

  @Override
  public void setArcAngle(double aArcAngle) {
    fArcAngle = aArcAngle;
    changed();
  }

  /**
   * The geometry changed: the cached objects and the bounds no longer hold.
   */
  private synchronized void changed() {
    fBounds = null;
    clearCache();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return fCenter;
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      // Filled in a local object and only then stored, so if the helper throws, fBounds stays null
      // and the next call tries again.
      ILcd2DEditableBounds bounds = new TLcdLonLatBounds();
      TLinLonLatCircularArcUtil.getBounds(this, fEllipsoid, bounds);
      fBounds = bounds;
    }
    return fBounds;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return TLinLonLatCircularArcUtil.contains2D(this, fEllipsoid, aX, aY);
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    // Only the center moves; radius and angles are kept, and changed() then drops the bounds
    // computed for the old position.
    fCenter.translate2D(aDeltaX, aDeltaY);
    changed();
  }

  @Override
  public void move2D(double aX, double aY) {
    fCenter.move2D(aX, aY);
    changed();
  }

  @Override
  public ILcdPoint getStartPoint() {
    // A fresh point on each call, filled for curve parameter 0.0; getEndPoint uses 1.0, so the
    // parameter runs from the start of the arc to its end.
    TLcdLonLatPoint point = new TLcdLonLatPoint();
    TLinLonLatCircularArcUtil.computePointSFCT(this, fEllipsoid, 0.0, point);
    return point;
  }

  @Override
  public ILcdPoint getEndPoint() {
    TLcdLonLatPoint point = new TLcdLonLatPoint();
    TLinLonLatCircularArcUtil.computePointSFCT(this, fEllipsoid, 1.0, point);
    return point;
  }

  @Override
  public double getStartTangent2D() {
    return TLinLonLatCircularArcUtil.getStartTangent2D(this, fEllipsoid);
  }

  @Override
  public double getEndTangent2D() {
    return TLinLonLatCircularArcUtil.getEndTangent2D(this, fEllipsoid);
  }

  @Override
  public double getTangent2D(double aParam) {
    return TLinLonLatCircularArcUtil.getTangent2D(this, fEllipsoid, aParam);
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    return TLinLonLatCircularArcUtil.getLength2D(this, fEllipsoid, aParam1, aParam2);
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    TLinLonLatCircularArcUtil.computePointSFCT(this, fEllipsoid, aParam, aPointSFCT);
  }

  @Override
  public String getInterpolation() {
    return INTERPOLATION_CIRCULARARC_BY_CENTERPOINT;
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return TLinLonLatCircularArcUtil.getLineSegmentIntersectionCount(this, fEllipsoid, aP1, aP2);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (fCache == null) {
      fCache = new TLcdCache();
    }
    fCache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    // No cache object means nothing was ever stored or everything was removed, so null is returned
    // without creating one.
    return fCache == null ? null : fCache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (fCache != null) {
      value = fCache.removeCachedObject(aKey);
      // An emptied cache is dropped so the arc goes back to holding no cache object at all.
      if (fCache.size() == 0) {
        fCache = null;
      }
    }
    return value;
  }

  @Override
  public void clearCache() {
    fCache = null;
  }

  /**
   * Returns a copy of this arc with its own center point, and no cached bounds or objects.
   */
  @Override
  public Object clone() {
    TLcdLonLatCircularArcByCenterPoint clone = (TLcdLonLatCircularArcByCenterPoint) super.clone();
    // The copy gets its own center, and its bounds and cache are cleared so it recomputes them
    // instead of sharing this arc's objects.
    clone.fCenter = (ILcd2DEditablePoint) fCenter.clone();
    clone.fBounds = null;
    clone.fCache = null;
    return clone;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // The cast below is only reached when super.equals accepted the object.
    if (!super.equals(aObject)) {
      return false;
    }
    TLcdLonLatCircularArcByCenterPoint other = (TLcdLonLatCircularArcByCenterPoint) aObject;
    return fCenter.equals(other.fCenter) &&
           fRadius == other.fRadius &&
           fStartAngle == other.fStartAngle &&
           fArcAngle == other.fArcAngle;
  }

  @Override
  public int hashCode() {
    // Each double is scaled by a different factor so that swapping values between fields changes
    // the hash: radius 10 and start 20 give 30 and 100, radius 20 and start 10 give 60 and 50. The
    // long is then folded into an int by xoring its high and low halves.
    long bits = Double.doubleToLongBits(3 * fRadius) ^ Double.doubleToLongBits(5 * fStartAngle) ^ Double.doubleToLongBits(7 * fArcAngle);
    return super.hashCode() ^ fCenter.hashCode() ^ (int) (bits ^ (bits >>> 32));
  }

  @Override
  public String toString() {
    return getClass().getName() + "(center = " + fCenter + ", radius = " + fRadius + ", startAngle = " + fStartAngle + ", arcAngle = " + fArcAngle + ")";
  }
}
