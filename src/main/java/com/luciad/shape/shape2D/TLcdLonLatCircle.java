package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geodesy.TLinEllipsoidCircleUtil;
import com.luciad.internal.shape.shape2D.TLinCircleCurveSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * A mutable implementation of the {@link ILcdRing ILcdRing} interface.
 */
public class TLcdLonLatCircle extends ALcd2DEditableShape implements ILcdRing, ILcd2DEditableCircle, ILcdCache {

  static final long serialVersionUID = -5218681160165810099L;

  private ILcd2DEditablePoint center;
  private double radius;
  private ILcdEllipsoid fEllipsoid;
  /**
   * Bounds and curve support are lazily derived from center, radius and ellipsoid and must be
   * reset whenever any of those change.
   */
  private ILcd2DEditableBounds fBounds;
  private TLinCircleCurveSupport curveSupport;
  /**
   * Transient, so the cache starts empty after deserialization and is recreated on first insert.
   */
  private transient TLcdCache cache;

  /**
   * Creates a <code>TLcdLonLatCircle</code> object with a center at (0,0), and a radius of 0.
   * This circle's ellipsoid is {@link TLcdEllipsoid#DEFAULT}
   */
  public TLcdLonLatCircle() {
    this(0, 0, 0, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Creates a <code>TLcdLonLatCircle</code> with the same center, radius and ellipsoid as the given circle.
   *
   * @param aCircle a circle
   */
  public TLcdLonLatCircle(TLcdLonLatCircle aCircle) {
    // The copy constructor reads the center values into a new point, so the two circles do not
    // share a center object.
    this(aCircle.getCenter(), aCircle.getRadius(), aCircle.getEllipsoid());
  }

  /**
   * Creates a <code>TLcdLonLatCircle</code> object.
   *
   * @param aCenter    location of this circles center.
   * @param aRadius    the radius of this circle.
   * @param aEllipsoid ellipsoid of this circle
   */
  public TLcdLonLatCircle(ILcdPoint aCenter, double aRadius, ILcdEllipsoid aEllipsoid) {
    this(aCenter.getX(), aCenter.getY(), aRadius, aEllipsoid);
  }

  /**
   * Creates a <code>TLcdLonLatCircle</code> object.
   *
   * @param aCenterLon longitude of this circles center, in degrees.
   * @param aCenterLat latitude of this circles center, in degrees.
   * @param aRadius    the radius of this circle.
   */
  public TLcdLonLatCircle(double aCenterLon, double aCenterLat, double aRadius, ILcdEllipsoid aEllipsoid) {
    center = new TLcdLonLatPoint(aCenterLon, aCenterLat);
    // Check radius ranges
    checkRadius(aRadius);
    radius = aRadius;
    fEllipsoid = aEllipsoid;
  }

  // Accessors and mutators

  /**
   * Returns the ellipsoid used for this circle.
   *
   * @return the ellipsoid used for this circle.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid for this circle.
   *
   * @param aEllipsoid an ellipsoid.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    clearCache();
    // Bounds and curve support both depend on the ellipsoid, so both are reset here.
    invalidateBounds();
  }

  /**
   * Returns the radius of this circle.
   *
   * @return the radius of this circle.
   */
  @Override
  public final double getRadius() {
    return radius;
  }

  /**
   * Sets the radius of this circle.
   *
   * @param aRadius a <code>double</code> value.
   */
  @Override
  public void setRadius(double aRadius) {
    checkRadius(aRadius);
    radius = aRadius;
    clearCache();
    invalidateBounds();
  }

  private void checkRadius(double aRadius) {
    if (aRadius < 0.0) {
      throw new IllegalArgumentException("Invalid radius," + aRadius + ": a circle cannot have a negative radius.");
    }
  }

  /**
   * Returns the center for this circle, in degrees longitude and latitude.
   *
   * @return The center.
   */
  @Override
  public final ILcdPoint getCenter() {
    // The returned point is the live center; moving it directly skips invalidateBounds and leaves
    // stale bounds and curve support.
    return center;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return center;
  }

  /**
   * Synchronized together with getBounds and curveSupport so a reset cannot interleave with a lazy
   * rebuild.
   */
  protected synchronized void invalidateBounds() {
    fBounds = null;
    curveSupport = null;
  }

  /**
   * Returns the smallest rectangular 2D bounding box in world coordinates.
   *
   * @return the <code>ILcdBounds</code> object that represents the smallest rectangular 2D bounding box.
   */
  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      // Bounds are computed on the ellipsoid, not as a simple center plus or minus radius box.
      fBounds = new TLcdLonLatBounds();
      TLinEllipsoidCircleUtil.calculateBounds(
          fEllipsoid,
          center,
          radius,
          fBounds);
    }
    return fBounds;
  }

  /**
   * Tests if the given position in degrees lies within this circle.
   *
   * @param aX longitude of the position.
   * @param aY latitude of the position.
   * @return <code>true</code> if the position lies within this ring; otherwise, <code>false</code>.
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    // Containment is computed fresh every call and uses no cached bounds.
    return TLinEllipsoidCircleUtil.contains2D(fEllipsoid, center, radius, aX, aY);
  }

  /**
   * Translates this circle by the specified offset.
   *
   * @param aX the delta in position along the X-axis, in degrees
   * @param aY the delta in position along the Y-axis, in degrees
   */
  @Override
  public void translate2D(double aX, double aY) {
    center.translate2D(aX, aY);
    clearCache();
    invalidateBounds();
  }

  /**
   * Moves the center of this circle to the specified location, in degrees.
   *
   * @param aX the new position along the X-axis.
   * @param aY the new position along the Y-axis.
   */
  @Override
  public void move2D(double aX, double aY) {
    center.move2D(aX, aY);
    clearCache();
    invalidateBounds();
  }

  private synchronized TLinCircleCurveSupport curveSupport() {
    if (curveSupport == null) {
      // The curve support keeps the ellipsoid it was built with, which is why setEllipsoid must
      // reset it.
      curveSupport = new TLinCircleCurveSupport(this, getEllipsoid());
    }
    return curveSupport;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return curveSupport().getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return curveSupport().getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return curveSupport().getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return curveSupport().getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return curveSupport().getTangent2D(aParam);
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    return curveSupport().getLength2D(aParam1, aParam2);
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    curveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public String getInterpolation() {
    return curveSupport().getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return curveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    try {
      TLcdLonLatCircle circle = (TLcdLonLatCircle) super.clone();
      // The center is cloned so the copy can be moved without moving the original; derived state
      // is rebuilt lazily.
      circle.center = (ILcd2DEditablePoint) center.clone();
      circle.fBounds = null;
      circle.curveSupport = null;
      circle.cache = null;
      return circle;
    } catch (Throwable e) {
      throw e;
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }

    if (!super.equals(aObject)) {
      return false;
    }

    TLcdLonLatCircle other = (TLcdLonLatCircle) aObject;
    return getCenter().equals(other.getCenter()) &&
           getRadius() == other.getRadius() &&
           getEllipsoid().equals(other.getEllipsoid());
  }

  @Override
  public int hashCode() {
    long bits = Double.doubleToLongBits(getRadius());
    // The ellipsoid is left out of the hash; that still agrees with equals because equal objects
    // share equal ellipsoids.
    return super.hashCode() ^ getCenter().hashCode() ^ (int) (bits ^ (bits >>> 32));
  }

  @Override
  public String toString() {
    return getClass().getName() + "(center = " + center + ", radius = " + radius + ")";
  }
}
