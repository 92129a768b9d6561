/*
 * Represents an ellipse on an ellipsoid, given by a center point, axis lengths getA and getB and a
 * rotation angle. EllipsePaths builds its outline as a closed path. Bounds and a geodesic
 * InterpolatedPath sampler are built lazily from that path and cached, and all the curve methods
 * delegate to the sampler. Containment rebuilds the path on every call. setEllipsoid drops bounds,
 * cache and sampler, and clone resets them so a copy builds its own.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.internal.circle.AngleMath;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.PathGeometry;
import com.luciad.geodesy.StandardEllipsoid;
import com.luciad.internal.shape.EllipsePaths;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.internal.shape.ShapeBounds;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ClosedPath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.AbstractShape2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.util.Cache;
import com.luciad.util.ReferenceCache;

public abstract class GeodesicEllipse extends AbstractShape2D implements EditableEllipse, AreaShape, Cache {

  /**
   * Created on the first insert and dropped when it empties. It is transient, so it is not
   * serialized.
   */
  private transient ReferenceCache cache = null;
  private Ellipsoid ellipsoid;
  /**
   * Null means stale. getBounds and invalidateBounds both touch it under the instance lock.
   */
  private ILcdBounds fBounds = null;

  public GeodesicEllipse() {
    this(StandardEllipsoid.DEFAULT);
  }

  public GeodesicEllipse(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  public abstract ILcd2DEditablePoint getCenterPoint();

  public ILcdPoint getCenter() {
    return getCenterPoint();
  }

  public void move2D(double aX, double aY) {
    // Only the center moves; A, B and the rotation angle are kept.
    getCenterPoint().move2D(aX, aY);
  }

  public void translate2D(double aTx, double aTy) {
    getCenterPoint().translate2D(aTx, aTy);
  }

  public void move2D(ILcdPoint aPoint) {
    getCenterPoint().move2D(aPoint);
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;

    // Bounds, cached objects and the sampler all depend on the ellipsoid, so each is dropped.
    clearCache();
    invalidateBounds();
  }

  protected synchronized void invalidateBounds() {
    fBounds = null;
  }

  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      fBounds = computeBounds();
    }
    return fBounds;
  }

  private ILcdBounds computeBounds() {
    // A degenerate ellipse with both axes zero is just its center, so no path is built.
    if (this.getA() == 0 && this.getB() == 0) {
      return new GeodesicBounds(this.getCenterPoint().getBounds());
    }

    GeodesicBounds bounds = new GeodesicBounds();
    ShapeBounds.computeClosedBounds(createGeometry(), ellipsoid, bounds);
    return bounds;
  }

  public void setPoint(int aIndex, ILcdPoint aPoint) {

    // Indices 0 to 3 are the ends of the A and B axes, at rotation offsets 0, -90, -180 and +90
    // degrees. Dragging one sets the matching axis to the geodesic distance and derives the
    // rotation from the azimuth, scaled to degrees. Example: index 0 placed at azimuth 90 gives
    // rotation 90 - 90 = 0. Other indices are ignored.
    switch (aIndex) {
      case 0:
        double a = ellipsoid.geodesicDistance(getCenterPoint(), aPoint);
        double aZAngle = ellipsoid.forwardAzimuth(getCenterPoint(), aPoint) * 57.29577951308232;
        //A
        setA(a);
        setRotAngle(AngleMath.normalizeDegrees(90.0 - aZAngle));
        break;
      case 1:
        double b = ellipsoid.geodesicDistance(getCenterPoint(), aPoint);
        double bZAngle = ellipsoid.forwardAzimuth(getCenterPoint(), aPoint) * 57.29577951308232;
        //B
        setB(b);
        setRotAngle(AngleMath.normalizeDegrees(90.0 - bZAngle - 90.0));
        break;
      case 2:
        double c = ellipsoid.geodesicDistance(getCenterPoint(), aPoint);
        double cZAngle = ellipsoid.forwardAzimuth(getCenterPoint(), aPoint) * 57.29577951308232;
        setA(c);
        setRotAngle(AngleMath.normalizeDegrees(90.0 - cZAngle - 180.0));
        break;
      case 3:
        double d = ellipsoid.geodesicDistance(getCenterPoint(), aPoint);
        double dZAngle = ellipsoid.forwardAzimuth(getCenterPoint(), aPoint) * 57.29577951308232;
        setB(d);
        setRotAngle(AngleMath.normalizeDegrees(90.0 - dZAngle + 90.0));
        break;
      default:
    }
  }

  public void setCornerPoint(int type, ILcd2DEditablePoint mutablePoint) {
    // Inverse of setPoint: the azimuth is 90 minus the rotation plus the corner's offset. Example:
    // with rotation 0, corner 1 gets azimuth 90 - 0 - 90 = 0 at distance getB(), matching setPoint
    // case 1, where azimuth 0 gives rotation 0. An unknown type keeps distance 0, so the point
    // lands on the center.
    double angle = 90.0 - this.getRotAngle();
    double distance = 0.0;

    switch (type) {
      case 0:
        angle += 0.0;
        distance = getA();
        break;
      case 1:
        angle += -90.0;
        distance = getB();
        break;
      case 2:
        angle += 180.0;
        distance = getA();
        break;
      case 3:
        angle += 90.0;
        distance = getB();
        break;
    }

    // The result is written into mutablePoint rather than returned.
    ellipsoid.geodesicPointSFCT(getCenterPoint(), distance, angle, mutablePoint);
  }

  public Object getCachedObject(Object id) {
    return cache == null ? null : cache.getCachedObject(id);
  }

  public void clearCache() {
    cache = null;
    // The sampler is cleared together with the object cache.
    cachedSampler = null;
  }

  public Object removeCachedObject(Object id) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(id);
      // An emptied cache is dropped and recreated on the next insert.
      if (cache.size() == 0) cache = null;
    }
    return result;
  }

  public void insertIntoCache(Object id, Object object) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(id, object);
  }

  public ILcdPoint getFocusPoint() {
    return getCenterPoint().getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  public boolean contains2D(double aX, double aY) {
    // The outline path is rebuilt for every call; it is not cached.
    return PathGeometry.contains(createGeometry(), aX, aY);
  }

  private ClosedPath createGeometry() {
    return EllipsePaths.createPath(this, getEllipsoid());
  }

  private InterpolatedPath cachedSampler = null;

  private InterpolatedPath getSampler() {
    // Builds the geodesic sampler from the outline once and reuses it until clearCache or clone
    // drops it.
    InterpolatedPath result = cachedSampler;
    if (result == null) {
      result = InterpolatedPath.createGeodesic(createGeometry(), getEllipsoid(), true, true);
      cachedSampler = result;
    }
    return result;
  }

  public void computePointSFCT(double aDistance, ILcd3DEditablePoint aPoint) {
    getSampler().computePointSFCT(aDistance, aPoint);
  }

  public ILcdPoint getEndPoint() {
    return getSampler().getEndPoint();
  }

  public double getEndTangent2D() {
    return getSampler().getEndTangent2D();
  }

  public String getInterpolation() {
    return "geodesic";
  }

  public double getLength2D(double aStart, double aEnd) {
    return getSampler().getLength2D(aStart, aEnd);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getSampler().getLineSegmentIntersectionCount(aP1, aP2);
  }

  public ILcdPoint getStartPoint() {
    return getSampler().getStartPoint();
  }

  public double getStartTangent2D() {
    return getSampler().getStartTangent2D();
  }

  public double getTangent2D(double aDistance) {
    return getSampler().getTangent2D(aDistance);
  }

  public Object clone() {
    GeodesicEllipse result = (GeodesicEllipse) super.clone();
    // The copy starts without bounds, cache or sampler, so nothing derived from this instance is
    // shared.
    result.fBounds = null;
    result.cache = null;
    result.cachedSampler = null;
    return result;
  }

}
